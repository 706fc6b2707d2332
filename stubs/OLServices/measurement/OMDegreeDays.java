// Stand-in for the loading program's degree-day measurement: Celsius (SI) and Fahrenheit (US)
// degree days, which differ by scale alone.
package OLServices.measurement;

public class OMDegreeDays extends OMeasurement
{
	public OMDegreeDays()
	{
		super("GDD", "Growing Degree Days", new String[] { "\u00B0C days", "\u00B0F days" }, new double[] { 1.0, 1.8 }, new double[] { 0.0, 0.0 }, 0, 1);
	}
}
