package adm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
* oval  mode indicator, based on a property vlaue
* colorMode: 0 = no change; 1 = change
*/

public class COval extends CRect {
    public COval() {
        super();
    }

    public COval(int w, int h) {
        super(w, h);
    }

    public COval(int w, int h, Color fg, Color bg) {
        super(w, h, fg, bg);
    }

    public COval(String dName, String pName) {
        super(dName, pName);
    }
    
        /**
         * Without clearing first, the corners outside the oval would keep old pixels, so the whole
         * area is filled with the parent's background before the oval is drawn.
         */
        public void paint(Graphics g) {
        Dimension rec = getSize();

    // clear the back ground
        g.setColor(getParent().getBackground());
        g.fillRect(0, 0, rec.width, rec.height);

    // paint the oval
        g.setColor(currColor);
        g.fillOval(0, 0, rec.width, rec.height);
    }
}
