package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OProcessor;
import Appleseed.OSwingUtilities;

import Graphing.ULGHelp;

import OLServices.ODataSet;
import OLServices.OIntervalItem;
import OLServices.channel.ChannelTimeIterator;
import OLServices.channel.OChannel;
import OLServices.logger.OLogger;
import OLServices.measurement.OMDegreeDays;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

/**
 * Processor that turns one channel into a new channel of cumulative Celsius degree days, one
 * sample per day at local noon from the chosen biofix date, and adds it to the data set.
 */
public class OProcessorGDD extends OProcessor 
{
	 protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");
	 /**
	  * Filled by GDDDialog; its indexes line up with the dialog's channel combo items.
	  * selectedChannel is set by GDDDialog.confirm.
	  */
	 ArrayList availableChannels;
	 OChannel selectedChannel = null;
         
         public static String PROC_VERSION = "2.4";
         public static String MIN_HOBOWARE_VERSION = "3.5.0";
	 	
	public static final String QUERY_NAME = "gdd";
	public static ImageIcon HELP_PNG = new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorGDD.class.getResource("images/help.png")));
	public static ImageIcon HELP_HOVER_PNG = new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorGDD.class.getResource("images/help-hover.png")));
	public static ImageIcon HELP_PRESSED_PNG = new ImageIcon(Toolkit.getDefaultToolkit().getImage(OProcessorGDD.class.getResource("images/help-pressed.png")));
	
		public final static String ALTITUDE_STR_US = processorsBundle.getString("feet");
		public final static String ALTITUDE_STR_SI = processorsBundle.getString("meters");
	
		/**
		 * These values are positions, not just labels. process() counts radio buttons up to the
		 * selected one, and GDDDialog adds its buttons to methodGroup in this same order and
		 * stores that index as a preference. Reordering either side changes which calculation
		 * runs.
		 */
		public final static int METHOD_AVG = 0;
		public final static int METHOD_TRI = 1;
		public final static int METHOD_TRI_HORIZ = 2;
		public final static int METHOD_SIN = 3;
		public final static int METHOD_SIN_HORIZ = 4;
		public final static int METHOD_ABS = 5;
		public final static int METHOD_ABS_HORIZ = 6;
		public final static int METHOD_ABS_VERT = 7;		
	
	/**
	 * 24*60*60*1000 is 86,400,000, which fits in an int before it is widened to long.
	 */
	public final static long MILLIS_IN_DAY = 24*60*60*1000;
	public final static long SECS_IN_DAY = 24*60*60;
	public final static long MINUTES_IN_DAY = 24*60;
		
	/**
	 * 1440 minutes times 0.125 is 180 degrees, so one day spans half a sine period. Quarter hour q
	 * maps to 1.875*q degrees: q=48 gives the 90 degree peak and q=95 gives 178.125.
	 */
	public final static double MINUTES_TO_DEGREES = 0.125;
	
	public OProcessorGDD() 
	{
		m_bVersion = PROC_VERSION;
		m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;
		m_bSubSecondSupport = true;
	}
	
	public OProcessorGDD(AppleseedFrame af) 
	{
		super(af);
		m_bVersion = PROC_VERSION;
		m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;
		m_bSubSecondSupport = true;
	}
	
	protected String getQUERY_NAME()
	{
		return QUERY_NAME;
	}
	
    /**
     * Registers one dependency as entries at the same index of three parallel lists: channel type,
     * must be enabled, required. isProcessorUsable reads only the type list. A
     * NullPointerException here is logged and init goes on to load the descriptions.
     */
    @Override
    public void initObject(AppleseedFrame af, boolean actionObject)
    {
    	super.initObject(af, actionObject);

    	af.getOnsetSystem().writeLoggingMessage("Starting GDD init");
    	getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Can use AppleseedFrame through accessor");

    	//set up the channel types this processor depends upon     	      	
    	 	try
	    	{
				getChannelDepList().add(new Integer(1));
	    		
				getChannelDepMustBeEnabled().add(new Boolean(true));		
	    	
				getChannelDepRequired().add(new Boolean(true));
				
				getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Dep: Temperature");
	    	}
    	 	catch(NullPointerException npe)
    	 	{
    	 		getAppleseedFrame().getOnsetSystem().writeLoggingMessage("!!! Null Pointer Exception !!!");
    	 	}
    	
		try
		{
			m_strShortDesc = processorsBundle.getString(QUERY_NAME);
			m_strLongDesc = processorsBundle.getString(QUERY_NAME);
		}
		catch(Exception e)
		{
			getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorGDD.initObject - caught exception "+e.getMessage());
			getAppleseedFrame().getOnsetSystem().writeLoggingMessage(e.toString());    	
		}
    }

    public String getDescription()
    {
    	// The version fills {0} in the bundle's description text.
    	return MessageFormat.format(processorsBundle.getString(QUERY_NAME+".desc"), m_bVersion);
    }
    
    public ImageIcon getIcon()
    {
    	URL u = OProcessorGDD.class.getResource("images/sunflower-illustration-48.png");
    	return new ImageIcon(Toolkit.getDefaultToolkit().getImage(u).getScaledInstance(48, 48, Image.SCALE_SMOOTH));
    }
    
    /**
    *
    *  Function: applyUserSelections
    *   
    *  Desc: Applies user selected parameters of this processor;
    *        nothing to apply here.
    * 
    */ 
    public void applyUserSelections()
    {
    }
    
    /**
    *
    *  Function: loadDialogPreSetData
    *   
    *  Desc: Loads preset dialog data into this processor's settings;
    *        not supported here.
    * 
    */ 
    public boolean loadDialogPreSetData(ODialog od, int chanIndex)
    {
    	return false;
    }
    
   /**
	 * This is the main process for an Apps Processor, this is 
	 * where all the base process is handled
	 * 
	 * Take the selected data file and calculate a new channel using
	 * GDD or Growing Degree Days science
	 */
    public boolean process(OPlotDialog opd, String strTitle, ODataSet curDS)
	{
    	// Runs the modal setup dialog and, on create, appends a cumulative degree-day channel to
    	// curDS. Throws NullPointerException for a null data set and IllegalArgumentException when
    	// the dialog could not be built. Returns false on cancel.
    	getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Entering process");
    	
    	if(curDS==null) 
    	{
    		getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorGDD.process - no dataset available");
    		throw new NullPointerException("OProcessorGDD.process - no dataset available");
    	}
    	
    	GDDDialog po = (GDDDialog) showDisplay(getAppleseedFrame(), opd, strTitle, curDS);
    	if (po != null) 
    	{	// everything is hunky-dory
    	} 
    	else 
    	{	// the dialog could not be set up
    		throw new IllegalArgumentException("Unknown Error from GDDDialog");
    	}

		//processing parameters for the Notes channel
		ArrayList progParam = new ArrayList();			
		progParam.add(processorsBundle.getString("gdd.parameters"));
		
    	// i_bOKClicked is only set by GDDDialog.confirm, which stores selectedChannel first, so
    	// selectedChannel is non-null inside this branch.
    	if ( po.i_bOKClicked )
    	{				
			// All calculations run in Fahrenheit. Samples are read after this conversion to the
			// preferred US unit, and the thresholds are converted to match below. Each conversion
			// returns a channel that replaces the field, and the channel is converted back near
			// the end.
			selectedChannel = selectedChannel.convertToUnits(selectedChannel.getMeasurementObj().getPrefUSUnitIndex());
			
			// label for thresholds
			String thresholdLabel = "";
			
            if(getAppleseedFrame().getUnitsPreference())			                                     
            { 
                thresholdLabel = selectedChannel.getUnitOptions()[selectedChannel.getPrefUSUnitIndex()];
            }
            else 
            {                                                     
            	thresholdLabel = selectedChannel.getUnitOptions()[selectedChannel.getPrefSIUnitIndex()];            	
            }           
            
    		// which method has been selected
    		Enumeration methodEnum = po.methodGroup.getElements();
			// If no button were selected, the count would reach the number of buttons, the switch
			// below would take its default branch, and every day would stay 0.0.
			int selectedMethod = 0;
			
			while (methodEnum.hasMoreElements())
    		{
    			JRadioButton thisButton = (JRadioButton)methodEnum.nextElement();
    			if (thisButton.isSelected())
    			{
    				progParam.add(MessageFormat.format(processorsBundle.getString("method.type.0"), thisButton.getText()));
    				break;
    			}
    			selectedMethod++;
    		}
    		
    		// user thresholds
    		DecimalFormat df = new DecimalFormat(selectedChannel.getValuePattern());
    		double lowThresh = po.sliderPanel.getLowValue();
    		progParam.add(MessageFormat.format(processorsBundle.getString("low.threshold.0.1"), df.format(lowThresh),thresholdLabel));
    		double F_lowThresh = lowThresh;
    		// Slider values are in the user's preferred units. With the SI preference they are
    		// converted so they match the Fahrenheit samples.
    		if(!getAppleseedFrame().getUnitsPreference()) F_lowThresh = OSwingUtilities.cToF(lowThresh);
    		// Stays 0.0 when the upper threshold is off. The dialog turns it off only for the
    		// triangle, sine and absolute methods without a cutoff, and those never read
    		// highThresh.
    		double highThresh = 0.0;
    		double F_highThresh = 0.0;
    		
    		if ( po.sliderPanel.isHighValueEnabled() )
    		{	// then get the highThreshold value
    			highThresh = po.sliderPanel.getHighValue();
        		progParam.add(MessageFormat.format(processorsBundle.getString("high.threshold.0.1"), df.format(highThresh), thresholdLabel));				
        		F_highThresh = highThresh;
        		if(!getAppleseedFrame().getUnitsPreference()) F_highThresh = OSwingUtilities.cToF(highThresh);
    		}

    		
    		// biofix data
    		SimpleDateFormat dateFmt = OSwingUtilities.getDateFormat(100);
    		// We need both the date formatter and the selected channel
    		// to be set to the same timezone
    		TimeZone selectedTz = selectedChannel.getFirstSampleTime().getTimeZone();
    		dateFmt.setTimeZone(selectedTz);
			String dateString = (String)po.biofixCombo.getSelectedItem();
			Calendar biofixCal = Calendar.getInstance();
			biofixCal.setTimeZone(selectedTz);
			
			// If parsing fails, the calendar keeps the current time from getInstance and the
			// calculation starts from that instant.
			try
			{
				biofixCal.setTime(dateFmt.parse(dateString));
			}
			catch(ParseException pe)
			{
				OSwingUtilities.printStackTrace(pe, getAppleseedFrame().getOnsetSystem());
			}
			
			progParam.add(MessageFormat.format(processorsBundle.getString("biofix.date.0"), dateFmt.format(new Date(biofixCal.getTimeInMillis()))));
 
			// A null value sets no alarm and records the not-available line in the notes.
			Number ddValue = (Number)po.degreeDaysField.getValue();
			double degreeDaysToEvent = 0.0;
			boolean hasDegreeDaysToEvent = false;
			if (ddValue != null)
			{
				hasDegreeDaysToEvent = true;
				degreeDaysToEvent = ddValue.doubleValue();
				progParam.add(MessageFormat.format(processorsBundle.getString("degree.days.to.event.0"), po.degreeDaysFormat.format(degreeDaysToEvent)));
			}
			else
				progParam.add(processorsBundle.getString("degree.days.to.event.n.a"));
    		
			String eventDesc = po.eventDescField.getText();
			progParam.add(MessageFormat.format(processorsBundle.getString("event.description.0"), eventDesc));
    		
    		// degreeDays array to hold daily degree totals
    		// The combo date strings are at midnight, so the number of days
    		// is the difference between the selected date and the last
    		// item in the combo box.
    		int numberOfDays = po.biofixCombo.getItemCount() - po.biofixCombo.getSelectedIndex();
    		double[] degreeDays = new double[numberOfDays];
     		
    		// switch on methods - do the actual calculations
    		switch (selectedMethod)
    		{    			
    			case METHOD_AVG:    			
    			case METHOD_TRI:    			
    			case METHOD_TRI_HORIZ:    			
    			case METHOD_SIN:    			
    			case METHOD_SIN_HORIZ:
    				{
						// first day of calculations
						Calendar startDate = (Calendar)biofixCal.clone();

						// set up the iteration endDate
						Calendar endDate = (Calendar)startDate.clone();
						startDate.setTimeZone(selectedTz);
    					endDate.setTimeZone(selectedTz);
    					
    					// Each window runs from one local midnight to the next in the channel's
    					// time zone. Adding a calendar day keeps both ends on midnight across a
    					// daylight-saving change, when the window is 23 or 25 hours long.
    					endDate.add(Calendar.DAY_OF_YEAR, 1);
    					
    					// loop through days beginning at the biofix date
    					for (int ii=0; ii < numberOfDays; ii++)
    					{
    						// collectSamples keeps samples at both ends of the window, so a
    						// reading exactly at midnight counts toward both adjacent days.
    						double[] samples = collectSamples(startDate, endDate, selectedChannel);
    						
    						// now advance the startDate and endDate one day;
    						
    						startDate.add(Calendar.DAY_OF_YEAR, 1);
    						endDate.add(Calendar.DAY_OF_YEAR, 1);
    						
    						// calculate the degree days
    						degreeDays[ii] = calculateDegreeDays(samples, selectedMethod, F_lowThresh, F_highThresh);
    					}
    				}
				 	break;
    			case METHOD_ABS:
				case METHOD_ABS_HORIZ:
				case METHOD_ABS_VERT:
    					// accumulateAbsolute writes straight into degreeDays and stops once every
    					// slot is filled. It reads biofixCal, so it must run before biofixCal is
    					// moved to noon below.
    					accumulateAbsolute(selectedMethod, selectedChannel, biofixCal, F_lowThresh, F_highThresh, degreeDays);
    				break;
    			default:
    				break;
    		}
    		
    		// now these are in Fahrenheit degree days.  let's convert
    		// to Celsius and accumulate.
    		for (int ii=0; ii < degreeDays.length; ii++)
    		{				
    			// 5/9 rescales a temperature difference, so no 32 offset applies. Example: daily
    			// values 18 and 9 become 10 and 5 and are stored as running totals 10 and 15.
    			degreeDays[ii] = degreeDays[ii] * (5.0/9.0);

    			if (ii>0) 
    			{
    				degreeDays[ii] = degreeDays[ii] + degreeDays[ii-1];
    			}
    		}
    		
    		getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new GDD OChannel");

			// create a new channel for these degree day values
			OChannel newChan = new OChannel(selectedChannel.getOLogger().hashCode()+"");
			
	    	newChan.addSensorData(degreeDays, degreeDays.length);

	    	// As used here, getStatistics returns min, max, average and standard deviation at
	    	// indices 0 to 3.
	    	double[] chnData = OSwingUtilities.getStatistics(degreeDays);
	    	newChan.setChannelMin(chnData[0]);
	    	newChan.setChannelMax(chnData[1]);
	    	newChan.setAverage(chnData[2]);
	    	newChan.setStdDev(chnData[3]);

	    	// The descriptions are copied from the new measurement object before its names are
	    	// replaced by the series name further down, so they keep the measurement's own text.
	    	newChan.setObjMeasurement(new OMDegreeDays());
	    	newChan.setLongDescription(newChan.getMeasurementObj().getLongProp());
	    	newChan.setShortDescription(newChan.getMeasurementObj().getProp());
	    	newChan.setChannelTypeIdentifier(14);
			newChan.setReal(false);
			newChan.setEnabled(true);
					
			// This changes biofixCal itself, so it has to come after the calculations above, which
			// start from its midnight value.
			biofixCal.set(Calendar.HOUR_OF_DAY, 12); // daily values are placed at noon
			newChan.setFirstSampleTime(biofixCal);
			// Must equal degreeDays.length; both come from numberOfDays.
			newChan.setSampleCount(numberOfDays);
			
			newChan.setOLogger(selectedChannel.getOLogger());			
			
			// The copied parameters get the same noon first sample time as the channel.
			OLogger.OLoggerParameters loggerParams = selectedChannel.getOLogger().getFilledCopyOfParameters(selectedChannel.getLoggerParameters());
			loggerParams.setFirstSampleTime(biofixCal);
			
			newChan.setPhysicalChannelNumber(selectedChannel.getPhysicalChannelNumber());
			newChan.setLoggerParameters(loggerParams);
			
			ArrayList al = new ArrayList(1);
			// One interval of numberOfDays samples, one every 86,400 seconds.
			al.add(new OIntervalItem(SECS_IN_DAY, numberOfDays));
					
			newChan.setIntervals(al);
			// If we have a degree-day target then let's show the alarms
			// and set an initial alarm at that point
			
			if ( hasDegreeDaysToEvent )
			{					
				newChan.setAlarmSupported(true);
				newChan.setHighAlarmEnabled(true);
				
				// The target is in the user's units but the series holds Celsius degree days, so a
				// US-units target is scaled by 5/9: 200 becomes about 111.1.
				if(getAppleseedFrame().getUnitsPreference())
				{
				    newChan.setAlarmHigh(degreeDaysToEvent * (5.0/9.0));
				}
				else
				{
					newChan.setAlarmHigh(degreeDaysToEvent);
				}
			}
			
			//userNotes
			String userNotes = po.getUserNotes();
			// getUserNotes returns null for empty notes, and then no notes heading is added.
			if(userNotes != null) 
			{
				progParam.add(processorsBundle.getString("user.notes"));
				progParam.add(userNotes);
			}
	    	
			// The lines keep insertion order: heading, method, low threshold, optional high
			// threshold, biofix date, degree-day target, event description, then the optional
			// notes heading and notes.
			String[] curCustomInfo = new String[progParam.size()];
	    	for(int i=0;i<progParam.size();i++)
	    	{	    		
	    		curCustomInfo[i] = (String)progParam.get(i);
	    	}  	
	    	
	    	newChan.setCustomInfo(curCustomInfo);	    	

	    	// set the measurement name to the series name
    		// for the sake of consistency with the other names
			newChan.getMeasurementObj().setProp(po.getChannelName());
	    	newChan.getMeasurementObj().setLongProp(po.getChannelName());
			
	    	// all of our work is done and we need to put this
	    	// channel back to its default units
			selectedChannel = selectedChannel.convertToUnits(selectedChannel.getMeasurementObj().getPrefSIUnitIndex());    			   		        

	        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: "+curDS.getChannels().size()+" channels");
	        
			// use the time values of the selected channel
			newChan.setTimeData(selectedChannel.getTimeData().deepClone());
	    	// addChannelObject returns the new channel count, which is only logged.
	    	int newCount = curDS.addChannelObject(newChan);
	    	getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: "+newCount+" channels");
    	}
    	else
    		return false;

	    	// Always true here, since the cancel path has already returned false.
	    	return po.i_bOKClicked;
	}
	
      /**
      *     process()
      *     the version that takes the data set from the OPlotDialog
      */
     public boolean process(OPlotDialog opd, String strTitle)
 	{
        // Same steps as the overload above, with the data set taken from opd and the dialog built
        // from opd. Throws NullPointerException when opd has no data set.
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Entering process");

        ODataSet curDS = opd.getDataSet();
        if(curDS==null) 
        {
                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorGDD.process - no dataset available");
                throw new NullPointerException("OProcessorGDD.process - no dataset available");
        }

        GDDDialog po = (GDDDialog) showDisplay(getAppleseedFrame(), opd, strTitle);
        if (po != null) 
        {	// everything is hunky-dory
        } 
        else 
        {	// the dialog could not be set up
                throw new IllegalArgumentException("Unknown Error from GDDDialog");
        }

                //processing parameters for the Notes channel
                ArrayList progParam = new ArrayList();			
                progParam.add(processorsBundle.getString("gdd.parameters"));

        // confirm stores selectedChannel before setting i_bOKClicked, so the channel is non-null
        // here.
        if ( po.i_bOKClicked )
        {				
                        selectedChannel = selectedChannel.convertToUnits(selectedChannel.getMeasurementObj().getPrefUSUnitIndex());

                        // label for thresholds
                        String thresholdLabel = "";

        if(getAppleseedFrame().getUnitsPreference())			                                     
        { 
            thresholdLabel = selectedChannel.getUnitOptions()[selectedChannel.getPrefUSUnitIndex()];
        }
        else 
        {                                                     
            thresholdLabel = selectedChannel.getUnitOptions()[selectedChannel.getPrefSIUnitIndex()];                         
        }           

                // which method has been selected
                Enumeration methodEnum = po.methodGroup.getElements();
                int selectedMethod = 0;

                while (methodEnum.hasMoreElements())
                {
                        JRadioButton thisButton = (JRadioButton)methodEnum.nextElement();
                        if (thisButton.isSelected())
                        {
                                progParam.add(MessageFormat.format(processorsBundle.getString("method.type.0"), thisButton.getText()));
                                break;
                        }
                        selectedMethod++;
                }

                // user thresholds
                DecimalFormat df = new DecimalFormat(selectedChannel.getValuePattern());
                double lowThresh = po.sliderPanel.getLowValue();
                progParam.add(MessageFormat.format(processorsBundle.getString("low.threshold.0.1"), df.format(lowThresh),thresholdLabel));
                double F_lowThresh = lowThresh;
                if(!getAppleseedFrame().getUnitsPreference()) F_lowThresh = OSwingUtilities.cToF(lowThresh);
                double highThresh = 0.0;
                double F_highThresh = 0.0;

                if ( po.sliderPanel.isHighValueEnabled() )
                {	// then get the highThreshold value
                        highThresh = po.sliderPanel.getHighValue();
            progParam.add(MessageFormat.format(processorsBundle.getString("high.threshold.0.1"), df.format(highThresh), thresholdLabel));				
            F_highThresh = highThresh;
            if(!getAppleseedFrame().getUnitsPreference()) F_highThresh = OSwingUtilities.cToF(highThresh);
                }


                // biofix data
                SimpleDateFormat dateFmt = OSwingUtilities.getDateFormat(100);
                // We need both the date formatter and the selected channel
                // to be set to the same timezone
                TimeZone selectedTz = selectedChannel.getFirstSampleTime().getTimeZone();
                dateFmt.setTimeZone(selectedTz);
                        String dateString = (String)po.biofixCombo.getSelectedItem();
                        Calendar biofixCal = Calendar.getInstance();
                        biofixCal.setTimeZone(selectedTz);

                        try
                        {
                                biofixCal.setTime(dateFmt.parse(dateString));
                        }
                        catch(ParseException pe)
                        {
                                OSwingUtilities.printStackTrace(pe, getAppleseedFrame().getOnsetSystem());
                        }

                progParam.add(MessageFormat.format(processorsBundle.getString("biofix.date.0"), dateFmt.format(new Date(biofixCal.getTimeInMillis()))));

                        Number ddValue = (Number)po.degreeDaysField.getValue();
                        double degreeDaysToEvent = 0.0;
                        boolean hasDegreeDaysToEvent = false;
                        if (ddValue != null)
                        {
                                hasDegreeDaysToEvent = true;
                                degreeDaysToEvent = ddValue.doubleValue();
                                progParam.add(MessageFormat.format(processorsBundle.getString("degree.days.to.event.0"), po.degreeDaysFormat.format(degreeDaysToEvent)));
                        }
                        else
                                progParam.add(processorsBundle.getString("degree.days.to.event.n.a"));

                String eventDesc = po.eventDescField.getText();
                progParam.add(MessageFormat.format(processorsBundle.getString("event.description.0"), eventDesc));

                // degreeDays array to hold daily degree totals
                // The combo date strings are at midnight, so the number of days
                // is the difference between the selected date and the last
                // item in the combo box.
                int numberOfDays = po.biofixCombo.getItemCount() - po.biofixCombo.getSelectedIndex();
                double[] degreeDays = new double[numberOfDays];

                // switch on methods - do the actual calculations
                switch (selectedMethod)
                {    			
                        case METHOD_AVG:    			
                        case METHOD_TRI:    			
                        case METHOD_TRI_HORIZ:    			
                        case METHOD_SIN:    			
                        case METHOD_SIN_HORIZ:
                                {
                                                // first day of calculations
                                                Calendar startDate = (Calendar)biofixCal.clone();

                                                // set up the iteration endDate
                                                Calendar endDate = (Calendar)startDate.clone();
                                                startDate.setTimeZone(selectedTz);
                                                endDate.setTimeZone(selectedTz);

                                                endDate.add(Calendar.DAY_OF_YEAR, 1);

                                                // loop through days beginning at the biofix date
                                                for (int ii=0; ii < numberOfDays; ii++)
                                                {
                                                        double[] samples = collectSamples(startDate, endDate, selectedChannel);

                                                        // now advance the startDate and endDate one day;

                                                        startDate.add(Calendar.DAY_OF_YEAR, 1);
                                                        endDate.add(Calendar.DAY_OF_YEAR, 1);

                                                        // calculate the degree days
                                                        degreeDays[ii] = calculateDegreeDays(samples, selectedMethod, F_lowThresh, F_highThresh);
                                                }
                                }
                                        break;
                        case METHOD_ABS:
                                case METHOD_ABS_HORIZ:
                                case METHOD_ABS_VERT:
                                                accumulateAbsolute(selectedMethod, selectedChannel, biofixCal, F_lowThresh, F_highThresh, degreeDays);
                                        break;
                        default:
                                        break;
                }

                // now these are in Fahrenheit degree days.  let's convert
                // to Celsius and accumulate.
                for (int ii=0; ii < degreeDays.length; ii++)
                {				
                        // 5/9 rescales a difference in degrees with no offset; the values become
                        // running totals.
                        degreeDays[ii] = degreeDays[ii] * (5.0/9.0);

                        if (ii>0) 
                        {
                                degreeDays[ii] = degreeDays[ii] + degreeDays[ii-1];
                        }
                }

                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new GDD OChannel");

                        // create a new channel for these degree day values
                        OChannel newChan = new OChannel(selectedChannel.hashCode()+"");

                        newChan.addSensorData(degreeDays, degreeDays.length);

                        double[] chnData = OSwingUtilities.getStatistics(degreeDays);
                        newChan.setChannelMin(chnData[0]);
                        newChan.setChannelMax(chnData[1]);
                        newChan.setAverage(chnData[2]);
                        newChan.setStdDev(chnData[3]);

                newChan.setObjMeasurement(new OMDegreeDays());
                newChan.setLongDescription(newChan.getMeasurementObj().getLongProp());
                newChan.setShortDescription(newChan.getMeasurementObj().getProp());
                newChan.setChannelTypeIdentifier(14);
                        newChan.setReal(false);
                        newChan.setEnabled(true);

                        biofixCal.set(Calendar.HOUR_OF_DAY, 12); // daily values are placed at noon
                        newChan.setFirstSampleTime(biofixCal);
                        newChan.setSampleCount(numberOfDays);

                        newChan.setOLogger(selectedChannel.getOLogger());			

                        OLogger.OLoggerParameters loggerParams = new OLogger.OLoggerParameters(selectedChannel.getLoggerParameters());
                        loggerParams.setFirstSampleTime(biofixCal);

                        newChan.setPhysicalChannelNumber(selectedChannel.getPhysicalChannelNumber());
                        newChan.setLoggerParameters(loggerParams);

                        ArrayList al = new ArrayList(1);
                        al.add(new OIntervalItem(SECS_IN_DAY, numberOfDays));

                        newChan.setIntervals(al);
                        // If we have a degree-day target then let's show the alarms
                        // and set an initial alarm at that point

                        if ( hasDegreeDaysToEvent )
                        {					
                                newChan.setAlarmSupported(true);
                                newChan.setHighAlarmEnabled(true);

                                if(getAppleseedFrame().getUnitsPreference())
                                {
                            // A US-units target is in Fahrenheit degree days, so it is scaled to
                            // match the Celsius series.
                            newChan.setAlarmHigh(degreeDaysToEvent * (5.0/9.0));
                                }
                                else
                                {
                                        newChan.setAlarmHigh(degreeDaysToEvent);
                                }
                        }

                        //userNotes
                        String userNotes = po.getUserNotes();
                        if(userNotes != null) 
                        {
                                progParam.add(processorsBundle.getString("user.notes"));
                                progParam.add(userNotes);
                        }

                    String[] curCustomInfo = new String[progParam.size()];
                for(int i=0;i<progParam.size();i++)
                {	    		
                        curCustomInfo[i] = (String)progParam.get(i);
                }  	

    newChan.setCustomInfo(curCustomInfo);	    	

                    // set the measurement name to the series name
                    // for the sake of consistency with the other names
                                newChan.getMeasurementObj().setProp(po.getChannelName());
                newChan.getMeasurementObj().setLongProp(po.getChannelName());

                // all of our work is done and we need to put this
                // channel back to its default units
                        selectedChannel = selectedChannel.convertToUnits(selectedChannel.getMeasurementObj().getPrefSIUnitIndex());    			   		        

                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: "+curDS.getChannels().size()+" channels");

                        // use the time values of the selected channel, with an empty data array
                        newChan.setTimeData(selectedChannel.getTimeData().deepClone());
                        newChan.getTimeData().setDataArray(new double[0]);

                int newCount = curDS.addChannelObject(newChan);
                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: "+newCount+" channels");

        }
        else
                return false;

            return po.i_bOKClicked;
     }	
     
    	//////////////////////////////////////////////////////////////////////////
	//
	//   Algorithmic methods
	//
    	//////////////////////////////////////////////////////////////////////////
    	
    	private double calculateDegreeDays(double[] temperatures, int method, double lowThresh, double highThresh)
    	{
    		// Returns one day's Fahrenheit degree days using only the minimum and maximum of that
    		// day's samples. The absolute methods are computed by accumulateAbsolute and give 0.0
    		// here.
    		double dayTotal = 0.0;

    		double[] tempStats = OSwingUtilities.getStatistics(temperatures);
    		double calcLow = tempStats[0];
    		double calcHigh = tempStats[1];

    		// we don't have to calculate for times when the
    		// daily high is below the low threshold.
    		if (calcHigh < lowThresh) return 0.0;

    		double dailyLow = 0.0;
    		double dailyHigh = 0.0;
    		double sineTemp = 0.0;

    		switch(method)
    		{
    			case METHOD_AVG:

    				// Example with thresholds 50 and 86: a day from 45 to 95 is clamped to 50 and
    				// 86, giving (86+50)/2 - 50 = 18. The high is always clamped here, so this
    				// method relies on the upper threshold being enabled.
    				dailyLow = calcLow;
    				dailyHigh = calcHigh;

    				if ( dailyLow < lowThresh )
    				{	// raise the daily low to the low threshold
    					dailyLow = lowThresh;
    				}
    				if ( dailyHigh > highThresh )
    				{	// cut the daily high to the high threshold
    					dailyHigh = highThresh;
    				}

    				// average of the clamped high and low minus the low threshold
    				dayTotal = ( ( dailyHigh + dailyLow ) / 2 ) - lowThresh;
    				break;
    			case METHOD_TRI:
    			case METHOD_TRI_HORIZ:

    				dailyLow = calcLow;
    				dailyHigh = calcHigh;

    				// This is a slope in degrees per minute, so the line climbs from low to high
    				// in 720 minutes. restart = 2*high - low puts the falling line back at high
    				// when quarterHour is 48. Example with low 50 and high 86: the slope is 0.05,
    				// q=0 gives 50, q=48 gives 122 - 36 = 86, and q=95 gives 50.75.
    				double risingSlope = (dailyHigh-dailyLow)/720;
    				// the same slope, falling
    				double fallingSlope = (risingSlope * -1);

    				double restart = dailyHigh + (dailyHigh-dailyLow);
					
    				// 96 quarter hour readings: rising from low to high over
    				// the first 12 hours, falling back over the second 12
    				for (int quarterHour = 0; quarterHour < 96; quarterHour++)
    				{
    					double triangleTemp = 0.0;
    					if ( quarterHour < 48 )
    					{
    						triangleTemp = ( (risingSlope * (quarterHour*15L)) + dailyLow );
    					}
    					else
    					{
    						triangleTemp = ( (fallingSlope * (quarterHour*15L)) + restart );
    					}

    					// Only points above the low threshold add. Without the horizontal cutoff,
    					// points above the high threshold count in full.
    					if ( triangleTemp > lowThresh )
    					{
    						if( ( ( method == METHOD_TRI_HORIZ ) && ( triangleTemp > highThresh ) ) )
    						{
                                            	triangleTemp = highThresh;
    						}

    						dayTotal += triangleTemp - lowThresh;
    					}
    				}

                                    	// The mean excess over the 96 points is the day's
                                    	// degree-day value.
                                    	dayTotal /= 96.0;
    				break;
    			case METHOD_SIN:
    			case METHOD_SIN_HORIZ:

				// 96 quarter hour readings along half a sine wave
				// starting at the daily low
    				double sinMultiplier = (calcHigh - calcLow);

    				for (int quarterHour = 0; quarterHour < 96; quarterHour++)
    				{
    					// quarterHour*15L is multiplied out as a long before the double factor;
    					// degreeIndex runs from 0 to 178.125.
    					double degreeIndex = quarterHour * 15L * MINUTES_TO_DEGREES;

    					// The curve starts at the daily low, reaches the daily high at quarter
    					// hour 48, and is back near the low by quarter hour 95.
    					sineTemp = (calcLow + (sinMultiplier * Math.sin(Math.toRadians(degreeIndex))));

    					if ( sineTemp > lowThresh )
    					{	// add the value minus the low threshold to the dayTotal

    						if ( method == METHOD_SIN_HORIZ )
    						{
    							if ( sineTemp > highThresh )
    							{	// set the sineTemp to the highThresh
    								// This logs once per capped point, so it can write up to 96
    								// lines per day.
    								getAppleseedFrame().getOnsetSystem().writeLoggingMessage(sineTemp + " is above highThresh of " +
    										highThresh + ", truncating to highThresh.");
    								sineTemp = highThresh;
    							}
    						}
                                    			dayTotal += sineTemp - lowThresh;
    					}
    				}

    				dayTotal /= 96.0;

    				break;
    			case METHOD_ABS:
    			case METHOD_ABS_HORIZ:
    			case METHOD_ABS_VERT:
    				
    				// computed by accumulateAbsolute instead
    				
    				break;
    			default: 
    				break;
    		}

    		// return floating point number of Degree Days
    		return dayTotal;
    	}
    	
    	/**
    	 * Time-weighted method. Each interval between consecutive samples is weighted by the
    	 * reading at its end. A day's value is dayTotal divided by elapsedSecs, the length of all
    	 * of that day's intervals, whether above the low threshold or not. Example: readings
    	 * every 900 s, all at 60, with a low threshold of 50 add 10*900 per interval. That is
    	 * 864,000 over 96 intervals, and 864,000/86,400 = 10.
    	 */
    	private static void accumulateAbsolute(int method, OChannel channel, Calendar startDate, double lowThresh, double highThresh, double[] totalHolder)
    	{
    		double[] sensorValues = channel.getSensorData().getDataArray();
    		
    		double dayTotal = 0.0;
    		double elapsedSecs = 0.0;
    		
    		long lastNow = 0L;
    		
    		int dayIndex = 1;
    		
    		Calendar lastCal = Calendar.getInstance();
    		Calendar nowCal = Calendar.getInstance();

    		// set once the first sample at or after the start date is handled
    		boolean started = false;

    		ChannelTimeIterator chanIter = channel.getEpochTimeIterator();

    		while (chanIter.hasNext())
    		{
    			long now = (long) chanIter.next();
    			double sensorData = sensorValues[chanIter.previousIndex()];

    			// The channel's first sample is skipped because lastNow is still 0 there, and the
    			// interval would reach back to the epoch.
    			if (now >= startDate.getTimeInMillis() && chanIter.previousIndex() != 0)
    			{
    				lastCal.setTimeInMillis(lastNow);
    				nowCal.setTimeInMillis(now);
    				
    				// moving into a later day closes the previous day's bucket
    				boolean nextDay = lastCal.get(Calendar.YEAR) < nowCal.get(Calendar.YEAR)
    						|| (lastCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
    							&& lastCal.get(Calendar.DAY_OF_YEAR) < nowCal.get(Calendar.DAY_OF_YEAR));
    				// started keeps the first qualifying sample from closing a bucket. lastNow
    				// then belongs to the day before the start, and closing it would write an
    				// empty first slot.
    				if ( nextDay && started )
    				{
    					// Stops once every slot has a value; later samples are ignored.
    					if ( dayIndex > totalHolder.length ) return;
    					// elapsedSecs is 0 when the day held no interval, so the slot gets 0.0
    					// instead of a division by zero.
    					if (elapsedSecs > 0.0)
    					{
    						// A slot is written only when a sample from a later day arrives. A day
    						// with no later sample keeps the 0.0 the array started with.
    						totalHolder[dayIndex-1] = dayTotal / elapsedSecs;
    					}
    					else
    						totalHolder[dayIndex-1] = 0.0;
    					dayTotal = 0.0;
    					elapsedSecs = 0.0;
    					dayIndex++;
    				}

    				// seconds since the previous sample
    				double thisChnSeconds = (now - lastNow)/1000.0;

    				if (sensorData > lowThresh)
    				{
    					switch(method) 
    					{
    						case METHOD_ABS:
    							dayTotal += (sensorData - lowThresh) * thisChnSeconds;
    							break;
    						case METHOD_ABS_HORIZ:
    						case METHOD_ABS_VERT:
    							if (sensorData > highThresh)
    							{
    								if (method == METHOD_ABS_HORIZ)
    								{
    									dayTotal += (highThresh - lowThresh) * thisChnSeconds;
    									break;
    								}
    								// vertical cutoff: readings above the high threshold add nothing
    								if (method == METHOD_ABS_VERT)
    								{
    									dayTotal += 0.0;
    								}
    								break;
    							}
    							dayTotal += (sensorData - lowThresh) * thisChnSeconds;
    							break;
    						default:
    							dayTotal = 0.0;
    							break;
    					}
    				}
    				elapsedSecs += thisChnSeconds;
    				started = true;
    			}
    			lastNow = now;
    		}
    	}
    	
    	/**
    	 * Counts whole local days between the first sample and the end of the data. The start
    	 * moves to the following midnight when getMillisUntilMidnight reports a gap, and the end
    	 * is cut back to its own midnight. Example: a first sample at 14:00:00.000 with 3 days of
    	 * data spans day 2 midnight to day 4 midnight, which gives 2. Negative results become 0.
    	 */
    	protected int getNumberOfFullDays(OChannel chan)
    	{
    		Calendar firstSampleTime = (Calendar)chan.getFirstSampleTime().clone();
    		Calendar endSampleTime = (Calendar)firstSampleTime.clone();
    		
    		ULGHelp.AddMillisecondsToCalendar(endSampleTime, chan.getElapsedTime());
    		
    		int numberOfDays = 0;
    		
    		long millisUntilMidnight =  getMillisUntilMidnight(firstSampleTime);
    		if ( millisUntilMidnight != 0 )
    		{   // move forward to the next midnight
    			firstSampleTime.set(Calendar.HOUR_OF_DAY, 0);
    			firstSampleTime.set(Calendar.MINUTE, 0);
    			firstSampleTime.set(Calendar.SECOND, 0);
    			firstSampleTime.set(Calendar.MILLISECOND, 0);
    			firstSampleTime.add(Calendar.DAY_OF_YEAR, 1);
    		}
    		if ( getMillisSinceMidnight(endSampleTime) != 0 )
    		{   // rewind the end to midnight
    			endSampleTime.set(Calendar.HOUR_OF_DAY, 0);
    			endSampleTime.set(Calendar.MINUTE, 0);
    			endSampleTime.set(Calendar.SECOND, 0);
    			endSampleTime.set(Calendar.MILLISECOND, 0);
    		}
    		
    		numberOfDays = (int)( (endSampleTime.getTimeInMillis() - firstSampleTime.getTimeInMillis()) / 
    		                OProcessorGDD.MILLIS_IN_DAY );
    		
    		if ( numberOfDays < 0 )
    			numberOfDays = 0;
    		
    		return numberOfDays;
    	}
    	
    	/**
    	 * Returns readings whose times fall in [startDate, endDate], with both ends included. The
    	 * loop breaks at the first later sample, so it relies on times being in ascending order.
    	 * An empty window yields an empty array.
    	 */
    	private static double[] collectSamples(Calendar startDate, Calendar endDate, OChannel channel)
    	{
    		ArrayList samples = new ArrayList();
    		
    		ChannelTimeIterator chanIter = channel.getEpochTimeIterator();
    		
        	while (chanIter.hasNext())
        	{
        		double sampleTime = chanIter.next();
        		if ( !(sampleTime >= startDate.getTimeInMillis())) continue;
        		if ( !(sampleTime <= endDate.getTimeInMillis())) break;
        		
        		double sensorReading = channel.getSensorData().get(chanIter.previousIndex());
        		samples.add(new Double(sensorReading));
        	}
        	
    		double[] dArray = new double[samples.size()];
    		
    		for (int ii=0; ii < dArray.length; ii++)
    		{
    			Double tempDbl = (Double)samples.get(ii);
    			dArray[ii] = tempDbl.doubleValue();
    		}
    		
    		return dArray;
    	}
    
	    public String[] getChannelDependencies()
	    {
	    	throw new UnsupportedOperationException("Method getChannelDependencies() not yet implemented.");
	    }
	    
    /**
     *
	 * Shows the GDD setup dialog for the given data set.
	 * Returns null if the dialog could not be set up.
	 *
	 */
    public ODialog showDisplay(AppleseedFrame af, OPlotDialog opd, String strTitle, ODataSet curDS)    
	{        
    	// If the dialog set i_bError while building, this logs and returns null; otherwise it
    	// shows the dialog and returns it.
    	GDDDialog myGDD = new GDDDialog(this, af, m_strLongDesc,opd,true, curDS);
    	if(myGDD.i_bError)
    	{
    		getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorGDD.GDDDialog - error "+myGDD.i_bError);
    		return null;
    	}
    	else
    	{
    		myGDD.setVisible(true);
    	}
    	
    	return myGDD;
	}

    /**
     * Shows the GDD setup dialog for the data set of the OPlotDialog.
     */
    public ODialog showDisplay(AppleseedFrame af, OPlotDialog opd, String strTitle)    
	{        
        	GDDDialog myGDD = new GDDDialog(this, af, m_strLongDesc,opd,true);
        	if(myGDD.i_bError)
        	{
        		getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorGDD.GDDDialog - error "+myGDD.i_bError);
        		return null;
        	}
        	else
        	{
        		myGDD.setVisible(true);
        	}
        	
        	return myGDD;
	}
    
    /**
     * Example: 06:30:00.000 gives 23,400,000.
     */
    public long getMillisSinceMidnight(Calendar c)
    {
		Calendar midnight = (Calendar)c.clone();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() - midnight.getTimeInMillis();
	}

	/**
	 * Example: 18:00:00.000 gives 21,600,000. Exactly midnight gives a full day, 86,400,000, not
	 * 0.
	 */
	public long getMillisUntilMidnight(Calendar c)
	{
		Calendar midnight = (Calendar)c.clone();
		if ( (c.get(Calendar.HOUR_OF_DAY) != 0) && (c.get(Calendar.MINUTE) != 0) 
				&& (c.get(Calendar.SECOND) != 0) && (c.get(Calendar.MILLISECOND) != 0) )
		{
			return 0;
		}
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		midnight.add(Calendar.DAY_OF_YEAR, 1);
		return midnight.getTimeInMillis() - c.getTimeInMillis();
	}
	
	public String getUpdateQueryName()
	{
		return QUERY_NAME;
	}
        
         /**
          * True when at least one dependency type has an enabled channel of that type in the data
          * set. The break only leaves the inner loop.
          */
         public boolean isProcessorUsable(ODataSet dataset)
        {
            ArrayList chans = dataset.getChannels();
            boolean status = false;
            for(int s=0; s<getChannelDepList().size(); s++)
            {
                int checkType = ((Integer)getChannelDepList().get(s)).intValue();
                for(int z=0; z<chans.size(); z++)
                {
                    OChannel chan = (OChannel)chans.get(z);
                    if (chan.getChannelTypeIdentifier() == checkType &&
                        chan.isEnabled() )
                    {
                        status = true;
                            break;
                    }
                }
            }
            return status;
        }
}
