/*
 * Holds a device name and a property name for a group of widgets and pushes each accepted new name
 * down to its direct children that implement CInterface, so one assignment on the panel retargets
 * all of them. A child that is itself a CPanel passes the name on to its own children in turn.
 */
package adm;

import java.awt.Component;
import java.awt.Panel;

public class CPanel extends Panel implements CInterface {
    private String deviceName = null;
    private String propertyName = null;
    private static String BLANK = "";

    public CPanel() {
        super();
        // With no layout manager, each child keeps the bounds it is given. The 400 by 300 size is
        // only the starting size.
        setLayout(null);
        setSize(400, 300);
    }

    public String getDeviceName() {
        return (deviceName == null) ? BLANK : deviceName;
    }

    public String getPropertyName() {
        return (propertyName == null) ? BLANK : propertyName;
    }

    public synchronized void setDeviceName(String newName) {
        // Propagation runs only when testNameMatch reports a difference, so setting the same name
        // again leaves the children untouched.
        newName = CUtility.makeValidName(newName);
        boolean same = CUtility.testNameMatch(deviceName, newName);
        if (!same) {
            deviceName = newName;

        // propergate the device name to its children
            Component[] components = getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof CInterface) {
                    CInterface cc = (CInterface) components[i];
                    cc.setDeviceName(deviceName);
                }
            }

        }
    }

    public synchronized void setPropertyName(String newName) {
        newName = CUtility.makeValidName(newName);
        boolean same = CUtility.testNameMatch(propertyName, newName);
        if (!same) {
            propertyName = newName;

        // propergate the property name to its children
            Component[] components = getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof CInterface) {
                    CInterface cc = (CInterface) components[i];
                    cc.setPropertyName(propertyName);
                }
            }

        }
    }

}
