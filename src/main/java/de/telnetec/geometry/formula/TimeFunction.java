package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

import java.util.Calendar;

/**
 * returns the current time as a list of hours, minutes, seconds and
 * milliseconds
 * 
 */
@CindyScriptFunction(names = "time")
public class TimeFunction extends FormulaNode {

	public TimeFunction(CindyScriptCompiler vm) {
		super(vm);
	}

	private Complex hours = new Complex();
	private Complex minutes = new Complex();
	private Complex seconds = new Complex();
	private Complex milli = new Complex();

	@Override
	public final MathValue execute() {
		// Four new Complex objects are created every call, so lists returned earlier keep
		// their values when time() runs again. At 14:05:09.250 local time the result is [14, 5, 9, 250].
		hours = new Complex();
		minutes = new Complex();
		seconds = new Complex();
		milli = new Complex();
		ValueList vl = new ValueList();
		vl.add(hours);
		vl.add(minutes);
		vl.add(seconds);
		vl.add(milli);
		Calendar calendar = Calendar.getInstance();
		// HOUR_OF_DAY runs 0 to 23 in the default time zone.
		hours.re = calendar.get(Calendar.HOUR_OF_DAY);
		minutes.re = calendar.get(Calendar.MINUTE);
		seconds.re = calendar.get(Calendar.SECOND);
		milli.re = calendar.get(Calendar.MILLISECOND);
		return vl;
	}

}
