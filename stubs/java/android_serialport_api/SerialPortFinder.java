// Stand-in for android_serialport_api.SerialPortFinder (device library, not served by any registry): this machine has no
// customer display, so it lists only the paths named in the system property "android_serialport_api.devices"
// (separated by File.pathSeparator; a test points it at a plain file) and otherwise reports no serial device.
package android_serialport_api;

import java.io.File;

public class SerialPortFinder {

    public String[] getAllDevicesPath() {
        String devices = System.getProperty("android_serialport_api.devices", "");
        return devices.isEmpty() ? new String[0] : devices.split(File.pathSeparator);
    }
}
