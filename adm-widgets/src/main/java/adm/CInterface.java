package adm;

/**
 * The interface that a device/property-based widget must implement. 
 */
public interface CInterface
{
	/**
	 * Returns the device name.
	 */
	public String getDeviceName();

	/**
	 * Returns the property name.
	 */
	public String getPropertyName();

	/**
	 * Sets the device name. (CInterface)
	 */
	public void setDeviceName(String newName);

	/**
	 * Sets the property name. (CInterface)
	 */
	public void setPropertyName(String newName);
}
