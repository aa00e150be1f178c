package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

import java.util.Calendar;

@CindyScriptFunction(names = "date")
public class DateFunction extends FormulaNode {

	public DateFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	private Complex currentDay = new Complex();
	private Complex currentMonth = new Complex();
	private Complex currentYear = new Complex();

	@Override
	public final MathValue execute() {
		// Result is [year, month, day], built from fresh Complex values on every call.
		final ValueList e = new ValueList();

		currentYear = new Complex();
		currentMonth = new Complex();
		currentDay = new Complex();

		e.add(currentYear);
		e.add(currentMonth);
		e.add(currentDay);

		// Read in the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		currentYear.re = calendar.get(Calendar.YEAR);
		// the month is 0..11 starting from January
		// the result counts 1..12 starting from January
		currentMonth.re = calendar.get(Calendar.MONTH) + 1;
		// Day of month is already 1-based; on 5 March the result is [year, 3, 5].
		currentDay.re = calendar.get(Calendar.DAY_OF_MONTH);

		return e;
	}

}
