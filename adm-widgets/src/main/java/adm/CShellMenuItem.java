/*
 * Runs a configured command on a background thread when the menu item is chosen, so the event
 * thread is not held while the command runs. The item stays disabled from selection until run
 * finishes and re-enables it.
 */
package adm;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CShellMenuItem extends MenuItem implements ActionListener,
        Runnable {
    private String command = null;
    private String label = "";
    private Thread runner = null;

    public CShellMenuItem() {
        this("");
    }

    public CShellMenuItem(String label) {
        setLabel(label);
        this.addActionListener(this);
    }

    public void actionPerformed(ActionEvent evt) {
        if (command == null) {
            System.out.println("no command is set");
            // With no command set, the item is disabled and is not re-enabled here.
            this.setEnabled(false);
        } else {
            start();
        }
    }

    public String getLabel() {
        return label;
    }

    public String getShellCommand() {
        return command;
    }

    public void run() {
        try {
            // The output is discarded, so a command that writes much of it cannot block on a full pipe.
            Process proc = new ProcessBuilder(command.trim().split("\\s+"))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            int exitCode = proc.waitFor();
            System.out.println("command exit code = " + exitCode);
        } catch (Exception e) {
            System.out.println("Failed to exec " + command);
        }
        this.setEnabled(true);
    }

    public void setLabel(String label) {
        this.label = label;
        // The menu shows the label with a "[!] " prefix, while getLabel returns it without the
        // prefix.
        super.setLabel("[!] " + label);
    }

    public void setShellCommand(String cmd) {
        command = cmd;
    }

    public void start() {
        this.setEnabled(false);
        // A new thread starts only when no earlier one is alive.
        if (runner == null || !runner.isAlive()) {
            runner = new Thread(this);
            runner.start();
        }
    }
}
