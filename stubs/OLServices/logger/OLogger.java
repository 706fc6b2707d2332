// Stand-in for the loading program's OLogger: the logger that recorded a channel, and its
// launch parameters.
package OLServices.logger;

import java.util.Calendar;

public class OLogger
{
	public OLoggerParameters getFilledCopyOfParameters(OLoggerParameters params)
	{
		return new OLoggerParameters(params);
	}

	public static class OLoggerParameters
	{
		private Calendar m_FirstSampleTime;

		public OLoggerParameters()
		{
		}

		public OLoggerParameters(OLoggerParameters params)
		{
			m_FirstSampleTime = params.m_FirstSampleTime;
		}

		public void setFirstSampleTime(Calendar firstSampleTime)
		{
			m_FirstSampleTime = firstSampleTime;
		}
	}
}
