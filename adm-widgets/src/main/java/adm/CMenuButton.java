package adm;

import java.awt.Button;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A menu button is a button which also has a submenu attached.  The menu
    is activated when the buttons action is invoked. */
public class CMenuButton extends Button implements ActionListener {

    /** The string to append to the label to indicate the presence of a menu */
    final static String SPECIAL_LABEL = " >> ";

    /** The buttons label */
    private String label;

    /** The popup menu */
    private PopupMenu popup= new PopupMenu();

    /** Construct a button with an empty string as a label */
    public CMenuButton() { this(""); }

    /** Construct a button with the given label */
    public CMenuButton(String l)
    { super(l+SPECIAL_LABEL); 
      // Holds the text without the suffix; getLabel returns this.
      label= l;
      addActionListener(this);
      // PopupMenu.show needs the popup attached to a component. Attaching it to this button lets
      // actionPerformed open it just below the button.
      super.add(popup);
    }

    /** Callback that is invoked when button is pressed */
    public void actionPerformed(ActionEvent e)
    { popup.show(this,0,getSize().height);
    }

    /** Add a menu item to the menu attached to the button */
    public synchronized MenuItem add(MenuItem mi)
    { if (mi==null) return null;
      // A null item is ignored and null returned.
      return popup.add(mi);
    }

    /** Add a separator to the menu attached to the button */
    public void addSeparator()
    { popup.addSeparator(); 
    }

    /** Get the buttons label */
    public String getLabel() { return label; }

    /** The peer takes its text from getLabel, so it is made while that gives the shown text */
    public void addNotify()
    { String l= label;
      label= super.getLabel();
      super.addNotify();
      label= l;
    }

    /** Insert a menu item in the menu attached to the button */
    public synchronized void insert(MenuItem mi, int index)
    { if (mi==null||index<0) return;
      // A negative index is ignored silently.
      popup.insert(mi,index);
    }

    /** Add a separator in the menu attached to the button */
    public void insertSeparator(int index)
    { if (index<0) return;
      popup.insertSeparator(index);
    }

    /** Remove a menu item from the menu attached to the button */
    public synchronized void remove(int index)
    { if (index<0) return;
      popup.remove(index);
    }

    /** Remove a menu item from the menu attached to the button */
    public void remove(MenuComponent mc)
    { popup.remove(mc);
    }

    /** Set the label of this component */
    public void setLabel(String label)
    { 
      // The shown text always carries the suffix; for "Edit" it reads "Edit >> ".
      super.setLabel(label+SPECIAL_LABEL);                                 
      this.label= label;
    }
}
