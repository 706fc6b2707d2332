// Stand-in for the loading program's temperature measurement: degrees Celsius (SI) and
// Fahrenheit (US).
package OLServices.measurement;

public class OMTemperature extends OMeasurement
{
	public OMTemperature()
	{
		super("Temp", "Temperature", new String[] { "\u00B0C", "\u00B0F" }, new double[] { 1.0, 1.8 }, new double[] { 0.0, 32.0 }, 0, 1);
	}
}
