/*
 * Builds and runs the modal setup dialog for a growing-degree-day calculation, then hands the
 * user's choices back to OProcessorGDD. The constructor calls buildComponents, which narrows
 * processor.availableChannels to channels with at least one full day, fills the channel and
 * biofix-date combos, builds the threshold slider and restores stored preferences. Any exception
 * during that build is shown to the user and sets i_bError, and showDisplay then returns null
 * without showing the dialog. Pressing Create runs confirm, which writes processor.selectedChannel
 * and the public result fields, saves preferences and disposes the dialog. After that, process
 * reads methodGroup, sliderPanel, biofixCombo, degreeDaysField and eventDescField directly.
 */
package Processors;

import static Processors.OProcessorGDD.processorsBundle;

import Appleseed.AppleseedFrame;
import Appleseed.DocumentSizeFilter;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OSliderPanel;
import Appleseed.OSwingUtilities;
import Appleseed.PreferencesDialog;
import Appleseed.UIMessageLibrary;
import Appleseed.view.Brand;

import OLServices.ODataSet;
import OLServices.OnsetSystem;
import OLServices.channel.OChannel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

public class GDDDialog extends ODialog

{
	private AppleseedFrame frame;
	private ODataSet dataSet;
	/**
	 * Formats each biofix combo entry; process parses the selected entry back with a format from
	 * the same getDateFormat(100) call.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Only reassigned in confirm, from the selected channel's first sample time.
	 */
	private TimeZone timeZone = TimeZone.getDefault();

	private JButton createButton = new JButton(OProcessorGDD.processorsBundle.getString("create.new.series"));
	private JButton cancelButton = new JButton(OProcessorGDD.processorsBundle.getString("cancel"));
	private JButton helpButton = new JButton(OProcessorGDD.processorsBundle.getString("help"));

	/**
	 * The order of the add calls in buildComponents makes each button's position its method
	 * number: 0 average through 7 absolute with vertical cutoff. These numbers match
	 * OProcessorGDD's METHOD_ constants, the stored gdd_method_type preference and the switch in
	 * process.
	 */
	ButtonGroup methodGroup = new ButtonGroup();
	/**
	 * process copies the selected button's label text into the parameter list it stores on the new
	 * channel.
	 */
	private JRadioButton averageButton = new JRadioButton(OProcessorGDD.processorsBundle.getString("average.method.high.low"));
	private JRadioButton triangleButton = new JRadioButton(OProcessorGDD.processorsBundle.getString("single.triangle.no.cutoff"));
	private JRadioButton triangleCutoffButton = new JRadioButton(
			OProcessorGDD.processorsBundle.getString("single.triangle.w.horizontal.cutoff"));
	private JRadioButton sineButton = new JRadioButton(OProcessorGDD.processorsBundle.getString("single.sine.no.cutoff"));
	private JRadioButton sineCutoffButton = new JRadioButton(OProcessorGDD.processorsBundle.getString("single.sine.w.horizontal.cutoff"));
	private JRadioButton absButton = new JRadioButton(OProcessorGDD.processorsBundle.getString("actual.temperature.method.no.cutoff"));
	private JRadioButton absCutoffButton = new JRadioButton(OProcessorGDD.processorsBundle.getString("actual.temperature.method.w.horizontal.cutoff"));
	private JRadioButton absVertCutoffButton = new JRadioButton(OProcessorGDD.processorsBundle.getString("actual.temperature.method.w.vertical.cutoff"));

	private JCheckBox horizontalCutoffCheck = new JCheckBox(OProcessorGDD.processorsBundle.getString("use.horizontal.cutoff"));
	    
	/**
	 * Item i always stands for processor.availableChannels entry i; the selection listener and
	 * confirm both look up the channel by the selected index.
	 */
	JComboBox channelCombo = new JComboBox();
	/**
	 * Holds one formatted midnight per selectable day; process takes the day count as the item
	 * count minus the selected index, so picking the last item yields one day.
	 */
	JComboBox biofixCombo = new JComboBox();  

	private JLabel seriesNameLabel = new JLabel();  
	  
	/**
	 * Every method icon is scaled to 20 by 20 pixels so the rows line up.
	 */
	private JLabel averageIconLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit()
	.getImage(OProcessorGDD.class.getResource("images/GDD-Average.png"))
	.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));  

	private JLabel triangleIconLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit()
	.getImage(OProcessorGDD.class.getResource("images/GDD-Triangle.png"))
	.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));  
	private JLabel triangleCutoffIconLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit()
	.getImage(OProcessorGDD.class.getResource("images/GDD-Triangle-Cutoff.png"))
	.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));  
	private JLabel sineIconLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit()
	.getImage(OProcessorGDD.class.getResource("images/GDD-Sine.png"))
	.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));  
	private JLabel sineCutoffIconLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit()
	.getImage(OProcessorGDD.class.getResource("images/GDD-Sine-Cutoff.png"))
	.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));  
	private JLabel absIconLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit()
	.getImage(OProcessorGDD.class.getResource("images/GDD-Abs.png"))
	.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));  
	private JLabel absCutoffIconLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit()
	.getImage(OProcessorGDD.class.getResource("images/GDD-Abs-Cutoff.png"))
	.getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
	private JLabel absVertCutoffIconLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit()
	.getImage(OProcessorGDD.class.getResource("images/GDD-Abs-Vertical-Cutoff.png"))
	.getScaledInstance(20, 20, Image.SCALE_SMOOTH))); 
    
	/**
	 * Limited to 20 characters by a DocumentSizeFilter; its text becomes the new series'
	 * measurement name through getChannelName.
	 */
	private JTextField seriesNameField = new JTextField(OProcessorGDD.processorsBundle.getString("gdd.default.series.name"));

	/**
	 * Limited to 30 characters; process records its text as the event description parameter.
	 */
	JTextField eventDescField = new JTextField(OProcessorGDD.processorsBundle.getString("pest.maturity"));    
		
	/**
	 * Pattern "#,##0.0" shows 1234.56 as "1,234.6"; process reuses this format to write the
	 * degree-day target into the parameters.
	 */
	DecimalFormat degreeDaysFormat = new DecimalFormat("#,##0.0");
	JFormattedTextField degreeDaysField = new JFormattedTextField(degreeDaysFormat);

	/**
	 * Five rows by thirty columns, limited to 256 characters.
	 */
	private JTextArea notesArea = new JTextArea(5, 30);
	private JScrollPane notesScroll = new JScrollPane(notesArea);

	private JPanel seriesPanel = new JPanel();
	private JPanel thresholdsPanel = new JPanel();
	private JPanel biofixPanel = new JPanel();
	private JPanel methodPanel = new JPanel();
	private JPanel notesPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();

	/**
	 * Created inside buildComponents, so it is null until then; applyPrefs, enableHighValue and
	 * process all need it to exist.
	 */
	OSliderPanel sliderPanel;
  
	/**
	 * Read by the caller after the modal dialog closes: i_bOKClicked is set only by confirm, and
	 * i_bError only by a failed build.
	 */
	public boolean i_bOKClicked = false;  
	public boolean i_bError = false;  
	/**
	 * Both are null until confirm runs; i_strChannelName holds the series name text, not a
	 * channel's name.
	 */
	public String i_strChannelName = null;
	public String i_strUserNotes = null;
		
	/**
	 * Pixel margins around the outer panels; gap is the spacing used between neighboring
	 * components.
	 */
	private int leftInset = 14;
	private int rightInset = 14;
	private int topInset = 14;
	private int bottomInset = 14;
	private int gap = 3;
	/**
	 * Shared with the processor: this dialog replaces the contents of availableChannels and sets
	 * selectedChannel.
	 */
	final OProcessorGDD processor;
	
	/**
	 * Passes an empty title, no plot dialog, non-modal and no data set to the full constructor.
	 */
	public GDDDialog(OProcessorGDD inprocessor)
	{
		this(inprocessor, inprocessor.getAppleseedFrame(), "", null, false, null);
	}
	/**
	 * showDisplay uses this constructor with modal set to true, so its setVisible call blocks
	 * until confirm or Cancel disposes the dialog.
	 */
	public GDDDialog(OProcessorGDD inprocessor, AppleseedFrame af, String strTitle, OPlotDialog od, boolean modal, ODataSet curDS)
	{		
		super(af, od, modal);
		processor = inprocessor;
		setTitle(strTitle);
		this.frame = af;
		this.dataSet = curDS;
		
		// A missing data set is only logged here; construction still goes on into buildComponents.
		if(curDS==null)
		{
			processor.getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorGDD.GDDDialog - no dataset available");
		}
        
		dateFormat = OSwingUtilities.getDateFormat(100);

	    // pack and centering follow the build inside the try, so when the build throws, the dialog
	    // is never sized or centered.
	    try
    	{
	    	buildComponents();
	 		pack();
	 		OSwingUtilities.centerWindow(this);
		} 
    	catch(Exception ex)
    	{	//show message
    		// The stack trace goes to the system log and the exception text to the user; when no
    		// channel is usable, that text is message 701.
    		OSwingUtilities.printStackTrace(ex, af.getOnsetSystem());
    		JOptionPane.showMessageDialog(frame, ex.getMessage(), processorsBundle.getString("gdd.error"), JOptionPane.ERROR_MESSAGE);
    		i_bError = true;
    	}
	}

	/**
	 * Takes the data set from the plot dialog, so od must not be null here.
	 */
	public GDDDialog(OProcessorGDD inprocessor, AppleseedFrame af, String strTitle, OPlotDialog od, boolean modal)
	{		
		super(af, od, modal);
		processor = inprocessor;
		setTitle(strTitle);
		this.frame = af;
		this.dataSet = od.getDataSet();
		
		if(dataSet==null)
		{
			processor.getAppleseedFrame().getOnsetSystem().writeLoggingMessage("OProcessorGDD.GDDDialog - no dataset available");
		}
        
		dateFormat = OSwingUtilities.getDateFormat(100);

	    try
    	{
	    	buildComponents();
	 		pack();
	 		OSwingUtilities.centerWindow(this);
		} 
    	catch(Exception ex)
    	{	//show message
    		OSwingUtilities.printStackTrace(ex, af.getOnsetSystem());
    		JOptionPane.showMessageDialog(frame, ex.getMessage(), processorsBundle.getString("gdd.error"), JOptionPane.ERROR_MESSAGE);
    		i_bError = true;
    	}
	}

	/**
	 * The order of steps matters. Channels are filtered before either combo is filled, and the
	 * slider is built before applyPrefs, which sets its values. Listeners are added only after the
	 * combos are filled, and applyPrefs runs last so that stored settings replace the defaults set
	 * earlier.
	 */
	private void buildComponents() throws Exception
	{
		// True when the frame prefers US units; it decides the units the slider is built in.
		boolean useUS = frame.getUnitsPreference();
	   
		TitledBorder seriesBorder = OSwingUtilities.createTitledBorder(processorsBundle.getString("select.data.series"), Color.gray);
		TitledBorder thresholdsBorder = OSwingUtilities.createTitledBorder(processorsBundle.getString("development.thresholds"), Color.gray);
		TitledBorder methodBorder = OSwingUtilities.createTitledBorder(processorsBundle.getString("calculation.method"), Color.gray);
		TitledBorder biofixBorder = OSwingUtilities.createTitledBorder(processorsBundle.getString("biofix.parameters"), Color.gray);
		
		seriesPanel.setBorder(seriesBorder);
		seriesPanel.setLayout(new GridBagLayout());
		thresholdsPanel.setBorder(thresholdsBorder);
		thresholdsPanel.setLayout(new GridBagLayout());
		methodPanel.setBorder(methodBorder);
		methodPanel.setLayout(new GridBagLayout());
		biofixPanel.setBorder(biofixBorder);
		biofixPanel.setLayout(new GridBagLayout());
		notesPanel.setLayout(new GridBagLayout());
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));
   
		// On the Macintosh the help button shows only icons, with no border; elsewhere it shows
		// text from the message library.
		if (OnsetSystem.isMacintosh())
		{
			helpButton.setText("");
			helpButton.setIcon(OProcessorGDD.HELP_PNG);
			helpButton.setRolloverIcon(OProcessorGDD.HELP_HOVER_PNG);
			helpButton.setPressedIcon(OProcessorGDD.HELP_PRESSED_PNG);
			helpButton.setBorderPainted(false);
		}
		else
		{
			helpButton.setText(UIMessageLibrary.getMessage(828));
		}
		cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
   
	    // Keep this order in step with the METHOD_ constants, because applyPrefs, storePrefs and
	    // process all count positions in it.
	    methodGroup.add(averageButton);
	    methodGroup.add(triangleButton);    
	    methodGroup.add(triangleCutoffButton);
	    methodGroup.add(sineButton);
	    methodGroup.add(sineCutoffButton);
	    methodGroup.add(absButton);
	    methodGroup.add(absCutoffButton);
	    methodGroup.add(absVertCutoffButton);
    
	    // Default choice, replaced in applyPrefs when a stored method index matches a button.
	    averageButton.setSelected(true);
	    
	    seriesNameLabel.setText(processorsBundle.getString("resultant.series.name.label")); 		
	    eventDescField.setToolTipText(processorsBundle.getString("desc.will.display.in.details.pane.tt"));
	    seriesNameField.setOpaque(true);
	    
		// JTextField documents are AbstractDocument subclasses in Swing, so the cast allows a
		// length filter to be set.
		AbstractDocument seriesNameDoc = (AbstractDocument) seriesNameField.getDocument();
		seriesNameDoc.setDocumentFilter(new DocumentSizeFilter(20));
   
		notesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		notesArea.setLineWrap(true);
		// Shrinks the notes font by one point, for example from 12 to 11.
		notesArea.setFont(notesArea.getFont().deriveFont(notesArea.getFont().getSize() - 1.0f));
		notesArea.setToolTipText(processorsBundle.getString("text.entered.here.displays.in.details"));
		AbstractDocument notesDoc = (AbstractDocument) notesArea.getDocument();
		notesDoc.setDocumentFilter(new DocumentSizeFilter(256));
    
		// Starts the field with a Number value; applyPrefs then puts in the stored target, or
		// 200.0 when none is stored.
		degreeDaysField.setValue(new Double(0.0));
		degreeDaysField.setColumns(10);
		degreeDaysField.setToolTipText(processorsBundle.getString("high.alarm.line.on.graph.at.value"));
		
		AbstractDocument eventDoc = (AbstractDocument) eventDescField.getDocument();
		eventDoc.setDocumentFilter(new DocumentSizeFilter(30));
		
		// Channel Combo Box
		processor.availableChannels = processor.extractAvailableChannelsFiltered(dataSet, new int[] { 1 }, false);
    
		OChannel tempChan = null;
		
		// Copies the list into an array so entries can be nulled in place and the survivors
		// re-added in their original order.
		OChannel[] tempChanArray = new OChannel[processor.availableChannels.size()];
		for (int ii=0; ii < tempChanArray.length; ii++)
		{
			tempChanArray[ii] = (OChannel)processor.availableChannels.get(ii);
		}

		for (int ii=0; ii < tempChanArray.length; ii++)
		{
			tempChan = tempChanArray[ii];
			
			// only keep channels that have at least one full day of data
			int fullDayCount = processor.getNumberOfFullDays(tempChan);
    		
			// Channels whose full-day count is zero or less are dropped, because the biofix list
			// needs at least one midnight to choose.
			if (fullDayCount <= 0)
    		{
    			tempChanArray[ii] = null;
    		}
		}
		
		// Rebuilding the list keeps the surviving channels in their original order, so combo index
		// and list index stay equal.
		processor.availableChannels.clear();
		
		for (int ii=0; ii < tempChanArray.length; ii++)
		{
			if (tempChanArray[ii] != null)
			{
				processor.availableChannels.add(tempChanArray[ii]);
			}
		}
    
		// The exception ends the build and reaches the constructor's catch, which shows its
		// message and sets i_bError.
		if (processor.availableChannels.size() == 0)
		{
			// the data set has no suitable temperature channel with at least one full day
		   throw new Exception(UIMessageLibrary.getMessage(701));
		}

		// The item number comes from the channel's place in the whole data set, not in the
		// filtered list. Because chanIndex+1 is added as integers before the string is joined, a
		// channel at data-set position 2 shows as "3) <long description>, <label>" even when it is
		// first in the combo.
		for (int ii = 0; ii < processor.availableChannels.size(); ii++)
		{
			tempChan = (OChannel)processor.availableChannels.get(ii);
		    int chanIndex = processor.getChanIndex(tempChan, dataSet.getChannels());
		    String longDesc = tempChan.getLongDescription();
		    String userLabel = tempChan.getLabel();
		    String chnName = tempChan.getChannelName();
		    String itemText = chanIndex+1 + ") " + longDesc;
			// && binds tighter than ||, so this reads as null, or empty with a channel name
			// present. A null label is replaced by the channel name even when that name is also
			// null, and the next test then leaves the label out.
			if (userLabel==null || userLabel.equals("") && chnName != null) userLabel = chnName;
			if (userLabel!=null && !userLabel.equals(""))
				itemText += ", " + userLabel;
			channelCombo.addItem(itemText);
		}
    
		//biofixDate Combo
		OChannel biofixChan = (OChannel)processor.availableChannels.get(0);
		// The first usable channel drives the initial biofix dates, slider units and range;
		// choosing another channel later refreshes only the biofix dates.
		fillBioFixDateComboBox(biofixChan);
		biofixCombo.setToolTipText(processorsBundle.getString("sample.times.from.first.temp.chan.tt"));
    
		// Pressing Enter anywhere in the dialog triggers Create.
		getRootPane().setDefaultButton(createButton);
    
		// scale just the current channel to US units for the slider
		if (useUS) biofixChan.getMeasurementObj().setUnitIndex(biofixChan.getMeasurementObj().getPrefUSUnitIndex());
    
		// The first channel's working range seeds the merged range; the loop below widens it to
		// the lowest low and highest high of all usable channels. For example, [-20, 70] and [-40,
		// 50] merge to [-40, 70].
		double[] scaleRange = biofixChan.getChannelWorkingRange();
		double[] modifiedRange = new double[2];
		modifiedRange[0] = scaleRange[0];
		modifiedRange[1] = scaleRange[1];
        
        // check all channels and find a min and a max
		for (int ii=1; ii < processor.availableChannels.size(); ii++)
		{
			tempChan = (OChannel)processor.availableChannels.get(ii);
			scaleRange = tempChan.getChannelWorkingRange();
			
			modifiedRange[0] = Math.min(modifiedRange[0], scaleRange[0]);
			modifiedRange[1] = Math.max(modifiedRange[1], scaleRange[1]);
			
		}
		
    	// The slider spans the merged range, so any usable channel's thresholds can be set on it.
    	sliderPanel = new OSliderPanel(0, biofixChan, modifiedRange, useUS);		
    	sliderPanel.initComponents();			
    	sliderPanel.setSliderUnits(biofixChan.getUnitOptions()[biofixChan.getUnitIndex()]);
    	sliderPanel.setLowValueDesc(processorsBundle.getString("lower"));
    	sliderPanel.setHighValueDesc(processorsBundle.getString("upper"));
		// Starting thresholds of 50 and 86; applyPrefs replaces them with stored values, or 20 and
		// 40 when none are stored.
		sliderPanel.setLowValue(50.0);
		sliderPanel.setHighValue(86.0);
    
    	String degreeDaysString = null;
    	
    	int selUnitsIndex;
    	
    	// Picks the unit name for the degree-days label from the frame's unit preference.
    	if (frame.getUnitsPreference())
    	{
			selUnitsIndex = biofixChan.getPrefUSUnitIndex();			
    	}
    	else
    	{
    		selUnitsIndex = biofixChan.getPrefSIUnitIndex();
    	}
    	degreeDaysString = MessageFormat.format(processorsBundle.getString("degree.days.0.to.event"), biofixChan.getUnitOptions()[selUnitsIndex]);	
    	// Puts the channel's measurement back to its preferred SI unit index once the slider and
    	// label are built, whatever unit preference was used above.
    	biofixChan.getMeasurementObj().setUnitIndex(biofixChan.getMeasurementObj().getPrefSIUnitIndex());
		
		// The series panel holds a caption and the channel combo in a single row.
		seriesPanel.add(new JLabel(processorsBundle.getString("temperature.series")), new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
					            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		
		seriesPanel.add(channelCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
				            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		
		// Each method row has three columns: an icon label, a second label built from the same
		// icon, and the radio button.
		methodPanel.add(averageIconLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, gap, 2, 0), 0, 0));
		// The -1 left inset pulls this label one pixel toward the icon beside it.
		methodPanel.add(new JLabel(averageIconLabel.getIcon()), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, -1, 2, gap), 0, 0));
		methodPanel.add(averageButton, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, gap, 2, gap), 0, 0));

		methodPanel.add(triangleIconLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, gap, 2, 0), 0, 0));
		methodPanel.add(new JLabel(triangleIconLabel.getIcon()), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, -1, 2, gap), 0, 0));
		methodPanel.add(triangleButton, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, gap, 2, gap), 0, 0));

		methodPanel.add(triangleCutoffIconLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, gap, 2, 0), 0, 0));
		methodPanel.add(new JLabel(triangleCutoffIconLabel.getIcon()), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, -1, 2, gap), 0, 0));
		methodPanel.add(triangleCutoffButton, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, gap, 2, gap), 0, 0));

		methodPanel.add(sineIconLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, gap, 2, 0), 0, 0));
		methodPanel.add(new JLabel(sineIconLabel.getIcon()), new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, -1, 2, gap), 0, 0));
		methodPanel.add(sineButton, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, gap, 2, gap), 0, 0));
		
		methodPanel.add(sineCutoffIconLabel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, gap, 2, 0), 0, 0));
		methodPanel.add(new JLabel(sineCutoffIconLabel.getIcon()), new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, -1, 2, gap), 0, 0));
		methodPanel.add(sineCutoffButton, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, gap, 2, gap), 0, 0));
		
		methodPanel.add(absIconLabel, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, gap, 2, 0), 0, 0));
		methodPanel.add(new JLabel(absIconLabel.getIcon()), new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, -1, 2, gap), 0, 0));
		methodPanel.add(absButton, new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, gap, 2, gap), 0, 0));
		
		methodPanel.add(absCutoffIconLabel, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, gap, 2, 0), 0, 0));
		methodPanel.add(new JLabel(absCutoffIconLabel.getIcon()), new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, -1, 2, gap), 0, 0));
		methodPanel.add(absCutoffButton, new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, gap, 2, gap), 0, 0));
		
		// Only the last method row has a vertical weight of 1.0, so extra height goes below it and
		// the rows above stay packed at the top.
		methodPanel.add(absVertCutoffIconLabel, new GridBagConstraints(0, 8, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, gap, 2, 0), 0, 0));
		methodPanel.add(new JLabel(absVertCutoffIconLabel.getIcon()), new GridBagConstraints(1, 8, 1, 1, 1.0, 1.0,                
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, -1, 2, gap), 0, 0));
		methodPanel.add(absVertCutoffButton, new GridBagConstraints(2, 8, 1, 1, 1.0, 1.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, gap, 2, gap), 0, 0));
		
		biofixPanel.add(new JLabel(processorsBundle.getString("select.biofix.date")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the combo takes the rest of its
		// row; the other zero widths below work the same way.
		biofixPanel.add(biofixCombo, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
    	    	
		biofixPanel.add(new JLabel(degreeDaysString), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
	            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		biofixPanel.add(degreeDaysField, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		biofixPanel.add(new JLabel(processorsBundle.getString("degree.days")), new GridBagConstraints(2, 1, 0, 1, 1.0, 1.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, 2, gap, gap), 0, 0));
		biofixPanel.add(new JLabel(processorsBundle.getString("event.description")), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
	            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		biofixPanel.add(eventDescField, new GridBagConstraints(1, 2, 0, 1, 0.0, 1.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0, 0));

		thresholdsPanel.add(sliderPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		
		notesPanel.add(seriesNameLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
	            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		notesPanel.add(seriesNameField, new GridBagConstraints(1, 3, 0, 1, 0.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0, 0));
		notesPanel.add(new JLabel(processorsBundle.getString("user.notes1")), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
	            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		notesPanel.add(notesScroll, new GridBagConstraints(1, 4, 0, 1, 0.0, 0.0,
	            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0, 0));
    
		buttonPanel.add(cancelButton, null);
		buttonPanel.add(createButton, null);
		
		// The method panel spans three rows in column 1, beside the series, thresholds and biofix
		// panels. Notes take the full row below, then help on the left and the buttons on the
		// right.
		getContentPane().add(seriesPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInset, leftInset, gap, gap), 0, 0));
		getContentPane().add(methodPanel, new GridBagConstraints(1, 0, 1, 3, 0.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInset, gap, gap, rightInset), 0, 0));
		getContentPane().add(thresholdsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(gap, leftInset, gap, gap), 0, 0));
		getContentPane().add(biofixPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(gap, leftInset, gap, gap), 0, 0));
		getContentPane().add(notesPanel, new GridBagConstraints(0, 3, 0, 1, 0.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, leftInset, gap, rightInset), 0, 0));
		getContentPane().add(helpButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, leftInset, bottomInset, rightInset), 0, 0));
		getContentPane().add(buttonPanel, new GridBagConstraints(1, 4, 0, 1, 0.0, 0.0,
	            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, leftInset, bottomInset, rightInset), 0, 0));
    
		// Cancel closes the dialog without setting i_bOKClicked, so process returns false and adds
		// nothing.
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			dispose();
			}
		});
    
		// Refills the biofix dates for the newly chosen channel, since each channel can start at a
		// different time and span a different number of full days.
		channelCombo.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{
			OChannel selectedChannel = (OChannel)processor.availableChannels.get(channelCombo.getSelectedIndex());          
			fillBioFixDateComboBox(selectedChannel);
			} 
		});
    
		helpButton.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{
			showHelp();
			} 
		});
    
		createButton.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{
			confirm();
			} 
		});
	    
		// Average and every cutoff method turn the upper threshold on; triangle, sine and absolute
		// without a cutoff turn it off. applyPrefs repeats this same split.
		averageButton.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{
                    enableHighValue(true);
			} 
		});
    
		triangleButton.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{
                    enableHighValue(false);
			} 
		});
    
		triangleCutoffButton.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{
                    enableHighValue(true);
			} 
		});
    
		sineButton.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{
                    enableHighValue(false);
			} 
		});
		
		sineCutoffButton.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{
                    enableHighValue(true);
			} 
		});
		
		absButton.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)  
			{
                    enableHighValue(false);
			} 
		});
		
		absCutoffButton.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{
                    enableHighValue(true);
			} 
		});

		absVertCutoffButton.addActionListener(new java.awt.event.ActionListener()
		{ 
			public void actionPerformed(ActionEvent e)
			{
                    enableHighValue(true);
			} 
		});
		
		// Runs after every control exists, because it sets the radio group, slider, combo and text
		// fields.
		applyPrefs();		
		frame.getOnsetSystem().writeLoggingMessage("done with initComponents");
	}

	// turns the upper threshold on or off; when turned on it takes the current slider position
	private void enableHighValue(boolean enabled)
	{
		// While disabled, process never reads the high value and passes 0.0 as the upper threshold
		// instead.
		sliderPanel.setHighValueEnabled(enabled);
		if (enabled)
		{
			// Copies entry 0 of the OSlider's values, converted by intToDouble, into the high
			// value.
			sliderPanel.setHighValue(sliderPanel.intToDouble(sliderPanel.getOSlider().getValue(0)));
		}
		sliderPanel.repaint();
	}
	   
	/**
	 * Restores the last settings from the frame's Preferences, using the same keys that storePrefs
	 * writes.
	 */
	public void applyPrefs()
	{
		Preferences prefs = frame.getPreferences();
		int selectedMethod = prefs.getInt("gdd_method_type", 0);
        
		Enumeration methodEnum = methodGroup.getElements();
		int thisMethod = 0;
		// Walks the buttons in group order until the count reaches the stored number; for example,
		// 3 selects the sine button. A number with no matching button leaves the current selection
		// in place.
		while (methodEnum.hasMoreElements())
		{
			JRadioButton thisButton = (JRadioButton)methodEnum.nextElement();
			if (thisMethod == selectedMethod)
			{
				thisButton.setSelected(true);
				break;
			}
			thisMethod++;
		}
        
        sliderPanel.setHighValue(prefs.getDouble("gdd_thresh_hi", 40.0));
        sliderPanel.setLowValue(prefs.getDouble("gdd_thresh_lo", 20.0));

        // Enables the upper threshold for the same methods whose radio listeners enable it,
        // because setSelected above does not fire action listeners.
        sliderPanel.setHighValueEnabled(averageButton.isSelected() ||
        								triangleCutoffButton.isSelected() ||
        								sineCutoffButton.isSelected() ||
        								absCutoffButton.isSelected() ||
        								absVertCutoffButton.isSelected()        							
        							   );
        
        int biofixDate = prefs.getInt("gdd_biofix_date", 0);        
        try
        {
        	// A stored day index that no longer fits the current channel's date list is dropped,
        	// and the combo keeps its existing selection.
        	if (biofixDate <= biofixCombo.getItemCount())
        		biofixCombo.setSelectedIndex(biofixDate);
        }
        catch(Exception ex)
        {
        	//ignore the stored pref
        }
        
        degreeDaysField.setValue(new Double(prefs.getDouble("gdd_dd_to_event", 200.0)));
		// With no stored description, the default comes from PreferencesDialog.
		eventDescField.setText(prefs.get("gdd_event_desc", PreferencesDialog.strGDD_EVENT_DESC));
		notesArea.setText(prefs.get("gdd_user_notes", ""));
	}
    
	/**
	 * Called from confirm so the next dialog opens with these choices.
	 */
	public void storePrefs()
	{
        Preferences prefs = frame.getPreferences();
   
        Enumeration methodEnum = methodGroup.getElements();
        int methodIndex = 0;
        // The method number is the selected button's position in the group, the same count
        // applyPrefs uses to find it.
        while (methodEnum.hasMoreElements())
        {
        	JRadioButton thisButton = (JRadioButton)methodEnum.nextElement();
        	if (thisButton.isSelected())
        		break;
        	methodIndex++;
        }            
        prefs.putInt("gdd_method_type", methodIndex);
        prefs.putDouble("gdd_thresh_hi", sliderPanel.getHighValue());
        prefs.putDouble("gdd_thresh_lo", sliderPanel.getLowValue());
        prefs.putInt("gdd_biofix_date", biofixCombo.getSelectedIndex());
        // The field was given a Double and a DecimalFormat, so its value is a Number here.
        prefs.putDouble("gdd_dd_to_event", ((Number)degreeDaysField.getValue()).doubleValue());
        prefs.put("gdd_event_desc", eventDescField.getText());
        prefs.put("gdd_user_notes", notesArea.getText());
	}
    
	/**
	 * Returns the series name captured by confirm; process uses it as the new series' measurement
	 * name.
	 */
	public String getChannelName()
	{
        return i_strChannelName;
	}
    
	/**
	 * Format user notes for the progParams and report generator
	 */
	public String getUserNotes()
	{
        // Returns null when the notes are empty; otherwise wraps them in HTML for display. Each
        // newline becomes <br>. After 40 or more characters on a line, a break follows the next
        // whitespace character, unless that character is the last one. A line that reaches 60
        // characters is broken even in the middle of a word.
        String userNotes = null;

        // i_strUserNotes is set only by confirm, so this must not be called before the dialog was
        // confirmed.
        if (!i_strUserNotes.equals(""))
        {
        	String finalTipLabelString = "<HTML>";
        	int count = 0;
        	
        	for (int ii=0; ii < i_strUserNotes.length(); ii++)
        	{
        		if ( i_strUserNotes.charAt(ii) == '\n' )
        		{	// we need a new-line here
        			finalTipLabelString+= "<br>";
        			count = 0;
        		}
        		else
        		{
        			finalTipLabelString += i_strUserNotes.charAt(ii);
        			count++;
        		}
            	// count includes the character just appended, so the break comes after the
            	// whitespace. For example, a space at position 42 on a line ends that line.
            	// Skipping the last character avoids a trailing break.
            	if ( ( count >= 40 ) && ( ii < (i_strUserNotes.length() - 1) )
            		 && Character.isWhitespace(i_strUserNotes.charAt(ii)) )
            	{
            		finalTipLabelString += "<br>";
            		count = 0;
            	}
            	// Hard limit: a 70-character word with no spaces gets a break after its 60th
            	// character.
            	if ( count >= 60 )
            	{
            		finalTipLabelString += "<br>";
            		count = 0;
            	}    			
        	}
        	finalTipLabelString += "</HTML>";        
        	
        	userNotes = finalTipLabelString;
        }
        return userNotes;
	}
	
	public String getHelpWebPage()
	{
		// Joins the folder parts with the platform's file separator, so the path is "\" based on
		// Windows and "/" based elsewhere.
		String strFlSep = System.getProperty("file.separator");
        return Brand.PRODUCT_NAME_FOLDER+strFlSep+"Data Assistants"+strFlSep+"da-gdd.htm";
	}
	
	public String getCshIdentifier()
	{
		return "DA_gdd";
	}

	final void confirm()
	{   
		// The progress dialog is kept on the frame, which lets later code reach it while the
		// calculation runs.
		frame.m_ProgressDialog = OSwingUtilities.showGenericProgressDialog(frame, false, processorsBundle.getString("growing.degree.days"), processorsBundle.getString("calculating.gdd.please.wait"));
		
		// process reads this field after the dialog closes; the combo index maps straight into
		// availableChannels.
		processor.selectedChannel = (OChannel)processor.availableChannels.get(channelCombo.getSelectedIndex());
		// Later formatting by dateFormat uses the selected channel's time zone.
		timeZone = processor.selectedChannel.getFirstSampleTime().getTimeZone();
		dateFormat.setTimeZone(timeZone);
	
		i_strChannelName = seriesNameField.getText();
		i_strUserNotes = notesArea.getText();		
		
		// Preferences are saved before the flag is set and the dialog disposed, so the next dialog
		// sees this run's choices.
		storePrefs();
    
		i_bOKClicked = true;
		// Disposing ends the blocking setVisible call in showDisplay, and control returns to
		// process.
		dispose();
	}
    
	/**
	 * Lists one midnight per selectable start day. The first sample's calendar is cloned and
	 * truncated to midnight. A channel starting at exactly midnight (hour, minute and second all
	 * zero) lists that midnight first. Otherwise the list starts at the next midnight. Either way
	 * the loop adds fullDaysCount - startPosition + 1 entries. For example, a channel that starts
	 * mid-morning with 3 full days lists the three midnights after its first sample.
	 */
	public void fillBioFixDateComboBox(OChannel channel)
	{
		Calendar firstSampleTime = channel.getFirstSampleTime();
    
		// Works on a clone so the channel's own first sample time is left unchanged.
		Calendar workCalendar = (Calendar)firstSampleTime.clone();
		
		int fullDaysCount = processor.getNumberOfFullDays(channel);
		
		workCalendar.set(Calendar.HOUR_OF_DAY, 0);
		workCalendar.set(Calendar.MINUTE, 0);
		workCalendar.set(Calendar.SECOND, 0);
		workCalendar.set(Calendar.MILLISECOND, 0);
    
		// Clears the old dates first, so switching channels replaces the list instead of adding to
		// it.
		biofixCombo.removeAllItems();
    
		int startPosition = 1;
    	if ( (firstSampleTime.get(Calendar.HOUR_OF_DAY) == 0) 
               && (firstSampleTime.get(Calendar.MINUTE) == 0) 
               && (firstSampleTime.get(Calendar.SECOND) == 0) )
        {   // the channel starts at midnight, so the first day is a full day
    		startPosition = 0;		
        }
    	else
        {   // start the list at the first midnight within this channel
        	workCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    	
        for (int ii=startPosition; ii <= fullDaysCount; ii++)
        {
        	Date biofixDate = new Date(workCalendar.getTimeInMillis());            
        	biofixCombo.addItem(dateFormat.format(biofixDate));
        	// Each entry is exactly one calendar day after the previous one.
        	workCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }        
	}
}
