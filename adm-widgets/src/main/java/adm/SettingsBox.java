package adm;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Settings of a CSlider, opened by a double-click on its thumb: the unit increment that a click
 * beside the thumb adds or subtracts. OK applies a number and closes; Cancel closes unchanged.
 */
public class SettingsBox extends Frame implements ActionListener {
    private CSlider slider;
    private TextField incrementField;
    private Label message;
    private Button okButton;
    private Button cancelButton;

    public SettingsBox(CSlider aSlider) {
        super("Slider settings");
        slider = aSlider;

        Panel fieldPanel = new Panel(new FlowLayout());
        fieldPanel.add(new Label("Unit increment:"));
        incrementField = new TextField(10);
        fieldPanel.add(incrementField);

        Panel buttonPanel = new Panel(new FlowLayout());
        okButton = new Button("OK");
        cancelButton = new Button("Cancel");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        message = new Label("");

        setLayout(new BorderLayout());
        add("North", fieldPanel);
        add("Center", message);
        add("South", buttonPanel);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        pack();
    }

    /**
     * Each time the box is shown it shows the slider's current unit increment and no message.
     */
    public void show() {
        incrementField.setText(String.valueOf(slider.getUnitIncrement()));
        message.setText("");
        super.show();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            try {
                slider.setUnitIncrement(Double.valueOf(incrementField.getText().trim())
                        .doubleValue());
            } catch (NumberFormatException nfe) {
                // Left open with the text, so it can be corrected.
                message.setText("Not a number: " + incrementField.getText());
                return;
            }
        }
        dispose();
    }
}
