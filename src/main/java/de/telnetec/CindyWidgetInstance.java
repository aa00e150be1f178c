/*
 * Runs a Cindy construction as a widget inside a host. Launch data loads the construction, sets
 * random variables and sets the score limit, button visibility and log level. Host events become
 * receiveXWidgetCommand script calls queued on Application.commandQueue. Values passed as
 * MathValue to fireCindyEvent and logEvent are converted to Java objects and fired to registered
 * listeners. Call order matters: init() builds the buttons that setLaunchData shows or hides, and
 * reset() replays the data kept by setLaunchData.
 */
package de.telnetec;

import de.telnetec.api.ScriptStringTask;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.GuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.cbook.cbookif.AssessmentMode;
import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookEvent;
import org.cbook.cbookif.CBookEventHandler;
import org.cbook.cbookif.CBookEventListener;
import org.cbook.cbookif.CBookWidgetInstanceIF;
import org.cbook.cbookif.Constants;
import org.cbook.cbookif.SuccessStatus;

/**
 * Cindy widget instance
 */
@Applet
public final class CindyWidgetInstance extends CindyWidgetBase implements
		CBookEventListener, CBookWidgetInstanceIF, Constants {
	
	
	/*
	 * Initialize context, initialize score to 0
	 */
	public CindyWidgetInstance(CBookContext context) {
		super(context);
		SuccessStatus status = SuccessStatus.UNKNOWN;
		// state and eventHandler exist from construction on, so getState and the listener methods
		// work before init(); score starts at 0 and log level at 1.
		state = new HashMap<String, Object>();
		eventHandler = new CBookEventHandler(this);
		score = 0;
		logLevel = new Integer(1);
	
		System.err.println("CindyWidgetInstance"); 
		this.context = context;
		initialize();
		setupView();

		
	}
	
	@Override
	public final void init() {
		System.out.println("CindyWidgetInstance: init()");
		// The view is rebuilt here only if portView is still null after construction.
		if(portView == null) {
			initialize();
			setupView();
		}
		
		// Both buttons start hidden; setLaunchData later shows them from showCheckButton and
		// showSaveButton, so it relies on init() having run first.
		buttonPanel = new JPanel(new FlowLayout());
		checkButton = new JButton(Messages.getString("widget.check"));
		checkButton.setVisible(false);
		checkButton.addActionListener(new SubmitScoreListener(this));
		buttonPanel.add(checkButton);
		
		exportButton = new JButton(Messages.getString("widget.export"));
		exportButton.setVisible(false);
		exportButton.addActionListener(new ExportAction(this));
		buttonPanel.add(exportButton);
		panel.add(buttonPanel,BorderLayout.SOUTH);
		
		// Registers this instance with the port's widget settings; the null check after it only
		// prints the outcome.
		port.getWidgetSettings().setInstance(this);
		if (port.getWidgetSettings().getInstance() == null)
		{
			System.out.println("init: instance null");
		}
		else
		{
			System.out.println("init: instance not null");	
		}
		
		// Until this line runs, logOption is null and isLogging() is false.
		logOption = context.getProperty("logOption");
		context.getProperty("logID");
		if (this.isLogging()) {
				HashMap<String, Object> logContent = new HashMap<String, Object>();
				logContent.put("CindyWidgetInstance-Init", "Initializing Cindy: Aug 12, 14:55 build.");
			this.fireLogOption(logContent);
		}
		
	}

	public final void fireCindyEvent(String command, MathValue data) {
		if (eventHandler == null)
			return;
		// a list is sent as a map of [key, value] pairs
		if (data.getType() == Drawable.LIST) {
			ValueList logValues = data.asList();
			Map<String, Object> givenValues = new HashMap<String, Object>();
			for (int i=0; i < logValues.size(); i++) {
				ValueList vl = logValues.get(i).asList();
				// Pairs of any other length are printed and left out of the map instead of failing
				// the whole event.
				if (vl.size() != 2) {
					System.out.println("list entry has to be a list of two entries:"+vl.toDisplayString());
				} else {
					givenValues.put(vl.get(0).toDisplayString(), toJavaValue(vl.get(1)));
				}
			}
		eventHandler.fire(command, givenValues);
		} else {
	   		eventHandler.fire(command, data.toDisplayString());
		}
	}

	/**
	 * Values read through asList() become Java lists, converted element by element; unhandled
	 * type codes fall back to the display string.
	 */
	private static Object toJavaValue(MathValue data) {
		// Type code 0 maps to null and type code 13 to textValue(); complex values are reduced to
		// realValue().
		switch(data.getType()) {
		case 0:
			return null;
		case Drawable.BOOL:
			return data.booleanValue();
		case Drawable.COMPLEX:
			return data.realValue();
		case 13:
			return data.textValue();
		case Drawable.LIST:
			ValueList vl = data.asList();
			List<Object> list = new ArrayList<Object>(vl.size());
			// Nested lists are converted recursively, so their elements get the same mapping as
			// top-level values.
			for(MathValue val: vl) {
				list.add(toJavaValue(val));
			}
			return list;
		default: // other types as their string form
			return data.toDisplayString();
		}
	}

	public final void fireLogOption(Map<String, ?> logContent) {
		// With the level fixed at 1, these entries pass whenever logLevel is at least 1; logLevel
		// 0 suppresses them.
		int level = 1;
	    if (this.isLogging() && level <= logLevel.intValue() && eventHandler != null) {
	    	eventHandler.fire("logOption", logContent);
	    }	    
	}
	
	public final void logEvent(int level, MathValue data) {
		// A message passes when its level does not exceed logLevel: with logLevel 2, levels 1 and
		// 2 are fired and level 3 is dropped.
		if (isLogging() && level <= logLevel.intValue()) {
			this.fireCindyEvent("logOption", data);
		}
	}

	/**
	 * Sends the "check" command to the construction's scripts, as the host's check event does, and
	 * waits until they ran, so the score they set can be read right after.
	 */
	final void evaluate() {
		// With an empty map toScriptLiteral yields "[]", so the script reads
		// receiveXWidgetCommand("check", []); repaint();.
		String checkScript = "receiveXWidgetCommand(" + toScriptLiteral("check") + ", " + toScriptLiteral(Collections.emptyMap()) + "); repaint();";
		GuiUtils.runBlocking(new ScriptStringTask(checkScript, port, portView, "CBookEvent"));
	}

	final boolean isLogging() {
		// Only Boolean.TRUE enables logging; any other value, including the string "true", leaves
		// it off.
		return Boolean.TRUE.equals(logOption);
	}

	/*
	 * store launch data
	 */
	private HashMap<String, Object> launchData;
	
	/*
	 * store random variables definitions
	 */
	private Map<String, Number> randomVars;


	public final void setLaunchData(Map<String, ?> ld, Map<String, Number> rv) {
		// The copy is kept so reset() can replay the same launch data; ld must not be null.
		launchData = new HashMap<String, Object>(ld); // for resetting
		randomVars = rv;
		
		loadConstruction((String) ld.get("construction"));
		
		// send random variables to cindy via scriptstring
		sendRandomVars();
		
		// A missing key or wrong type throws (a missing Boolean fails on unboxing). The remaining
		// settings are then skipped and the catch resets logLevel to 1. Settings read before the
		// failure keep their new values.
		try {

			maxScore = (Integer)ld.get("maxScore");
				
			checkButton.setVisible((Boolean)ld.get("showCheckButton"));
			exportButton.setVisible((Boolean)ld.get("showSaveButton"));
			System.out.println("saveButton read");

			logLevel = (Integer)ld.get("logLevel");
			// A missing logLevel casts to a null Integer without error and is replaced by the
			// default 1.
			if (logLevel == null) {
				logLevel = new Integer(1);
				System.out.println("logLevel set to default:"+logLevel);			
			} else {
				System.out.println("logLevel read:"+logLevel);
			}
		} catch (Exception e) {
			//no nothing -- these parameters might not be defined.
			System.out.println("getting launchdata error:"+e);
			logLevel = 1;
			System.out.println("logLevel set to default:"+logLevel);			
		}		
	}

	
	/*
	 * send random variables to cindy
	 */
	private void sendRandomVars() {
		String script = "";
		Set<String> keys = randomVars.keySet();
		
		for(String key : keys) {
			// For example {a=3, b=2.5E-4} gives "a=3;b=(2.5)*10^(-4);", in the map's iteration
			// order; randomVars must not be null.
			script += key + "=" + toScriptLiteral(randomVars.get(key)) + ";";
		}
		
		// run script
		ScriptStringTask s = new ScriptStringTask(script, port, portView, "SettingRandomVars");
		// The script is queued rather than run at once; an empty map queues an empty script.
		Application.commandQueue.enqueue(s);
		
	}

	public final void setAssessmentMode(AssessmentMode am) {
		//TODO handle assessment
	}

	private Map<String, Object> state;
	private CBookEventHandler eventHandler;
	private Object logOption;

	public final Map<String, ?> getState() {
		System.out.println("++++++ getState()");
		String constr = serialize(port);
		// Each call re-serializes the construction and its JSON export into the same state map,
		// which is returned directly, so keys merged by setState stay in it.
		state.put("construction", constr);
		
		
		de.telnetec.js.HtmlPageWriter hpw = new de.telnetec.js.HtmlPageWriter(port);
		
		hpw.withScripts(true);
		state.put("constructionJson", hpw.exportJson());
		
		state.put("maxScore", maxScore);
		state.put("score", score);

		return state;
	}

	public final void setState(Map<String, ?> st) {
		System.out.println("++++++++++ CindyWidgetInstance: setState()");
		// Incoming entries are merged over existing ones, so keys absent from st keep their
		// earlier values.
		state.putAll(st);
		String construction;
		if ((construction = (String)state.get("construction")) != null)
			loadConstruction(construction);

		try {
			// If maxScore is missing, unboxing null throws before score is read, so both keep
			// their values.
			maxScore = (Integer)state.get("maxScore");
			score = (Integer)state.get("score");
		} catch (Exception e) {
			//no nothing -- the parameters might not be defined.
		}
	}

	public final void start() {
		startMode();
	}

	public final void reset() {
		// Needs an earlier setLaunchData, since it replays the stored launch data and random
		// variables after resetState().
		resetState();
		
		// reset launch and random variable data
		setLaunchData(launchData, randomVars);
	}
	
	public final void stop() {
		stopMode();
	}

	public final void destroy() {
		disposeKernel();
	}

	/** The score reached by a student on this CindyWidget. */
	private int score;

	/** The maximum score that may be reached. */
	private int maxScore;

	public final int getScore() {
		return score;
	}

	public final void setScore(int score) {
		// Out-of-range values are ignored: with maxScore 10, setScore(12) or setScore(-1) leaves
		// the score unchanged.
		if (score >= 0 && score <= maxScore)
			this.score = score;
	}
	
	public final int addResources() {
		return maxScore;
	}
	

	public final SuccessStatus getSuccessStatus(){
		// Only an exact match passes: with maxScore 10 a score of 9 is FAILED, and with maxScore 0
		// the initial score 0 is PASSED.
		if (score == maxScore) return SuccessStatus.PASSED;
		else return SuccessStatus.FAILED;
	}
	
	public final void addCBookEventListener(CBookEventListener listener,
			String command) {
		eventHandler.addCBookEventListener(listener, command);
	}
	
	public final void removeCBookEventListener(CBookEventListener listener, String command) {
		eventHandler.removeCBookEventListener(listener, command);
	}
	
	public final void acceptCBookEvent(CBookEvent ev) {
		final String command = ev.getCommand();
		System.out.println("Cindy received command:"+command);
		Map<String,?> parameters = ev.getParameters();
		// Without parameters, any message is sent as a single text entry: command "input" with
		// message "hi" gives receiveXWidgetCommand("input", [["text","hi"] ]); repaint();.
		if (parameters == null) {
			String message = ev.getMessage();
			if (message != null) {
				parameters = Collections.singletonMap("text", message);
			} else {
				parameters = Collections.emptyMap();
			}
		}		
		String drawScript = "receiveXWidgetCommand(" + toScriptLiteral(command) + ", " + toScriptLiteral(parameters) + "); repaint();";
		System.out.println("drawScript: " + drawScript);
		ScriptStringTask st = new ScriptStringTask(drawScript, port, portView, "CBookEvent");
			Application.commandQueue.enqueue(st);
	}
	
	/**
	 * The leading comma of list and map output is overwritten by the opening bracket, so an empty
	 * list or map still gives "[]".
	 */
	private static String toScriptLiteral(Object value) {
		if (value instanceof Number) {
			// scientific notation is written as a power of ten
			String valueLiteral = value.toString();
			// For example 1.5E-7 becomes (1.5)*10^(-7); numbers printed without an exponent are
			// returned as they are.
			int exponent = valueLiteral.indexOf('E');
			if (exponent != -1) {
				return "("+valueLiteral.substring(0, exponent) + ")*10^(" + valueLiteral.substring(exponent+1) + ")";
			} else {
				return valueLiteral;
			}
		} else if (value instanceof Boolean) {
			return value.toString();
		} else if (value instanceof List<?>) {
			StringBuilder logC = new StringBuilder();
			List<?> list = (List<?>) value;
			for(Object entry : list) {
				logC.append(',').append(toScriptLiteral(entry));
			}
			logC.append(" ]").setCharAt(0, '[');
			return logC.toString();
		} else if (value instanceof Map<?,?>) {
			StringBuilder logC = new StringBuilder();
			Map<?,?> map = (Map<?,?>) value;
			Set<? extends Map.Entry<?, ?>> entries = map.entrySet();
			for(Map.Entry<?, ?> entry : entries) {
				// Each map entry becomes a two-element list, so {a=1} gives [["a",1] ], the same
				// pair form that fireCindyEvent reads back.
				logC.append(",[").append(toScriptLiteral(entry.getKey())).append(',').append(toScriptLiteral(entry.getValue())).append(']');
			}
			logC.append(" ]").setCharAt(0, '[');
			return logC.toString();
		} else {
			// Each embedded double quote is spliced in with unicode("0022"), so a"b becomes
			// "a"+unicode("0022")+"b".
			return "\""+value.toString().replace("\"", "\"+unicode(\"0022\")+\"") +'"';
		}
	}

	public final JComponent asComponent() {
		// This panel also carries the button row added in init().
		return panel;
	}

	public final CBookEventListener asEventListener() {
		return this;
	}

	public final void removeUnusedResources() {
		String command = "changed";
		if (eventHandler != null)
			eventHandler.fire(command);
	}


	private CBookContext context;
	private JButton checkButton;
	private JButton exportButton;
	private JPanel buttonPanel;
	private Integer logLevel;
	
	

}
