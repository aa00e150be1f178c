/*
 * Checks that DrawBuffer records drawing calls and replays them on a Renderer in paintPass, framed
 * by gsave and grestore. Each test fills a buffer, paints it through a proxy that logs every
 * Renderer call as a string, and compares the log. The tests cover replay order, that clear drops
 * earlier commands, and that assign takes over another buffer's commands.
 */
package de.telnetec.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.math.Vec;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DrawBufferTest {

	private final List<String> calls = new ArrayList<>();

	/** A renderer that writes down each call with its number arguments. */
	private Renderer recorder() {
		// The proxy keeps only the method name, Number arguments and the x and y of Vec arguments,
		// so strings, booleans and the Graphics2D never show in the log; every call returns null.
		return (Renderer) Proxy.newProxyInstance(Renderer.class.getClassLoader(),
				new Class<?>[] { Renderer.class }, (proxy, method, args) -> {
					StringBuilder sb = new StringBuilder(method.getName());
					// Reflection passes null rather than an empty array for calls without
					// parameters, such as gsave.
					for (Object a : args == null ? new Object[0] : args) {
						if (a instanceof Number)
							sb.append(' ').append(a);
						else if (a instanceof Vec)
							sb.append(' ').append(((Vec) a).realX).append(',').append(((Vec) a).realY);
					}
					calls.add(sb.toString());
					return null;
				});
	}

	private void paint(DrawBuffer b) {
		// The 10 by 10 image only supplies a Graphics2D for paintPass and is disposed afterwards.
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics();
		b.paintPass(recorder(), g);
		g.dispose();
	}

	@Test
	void commandsPlayBackInOrder() {
		DrawBuffer b = new DrawBuffer();
		b.setPointColor(255, 0, 0);
		b.drawPoint(new Vec(2, 3, 1));
		b.drawAbsRect(1, 2, 30, 40);
		b.drawEuclideanCircle(5, 6, 7);

		paint(b);

		// The colour reaches the renderer as a Vec scaled to 0..1, and only its first two parts
		// are logged: 255, 0, 0 shows as 1.0,0.0.
		assertEquals(Arrays.asList("gsave", "setPointColor 1.0,0.0", "drawPoint 2.0,3.0",
				"drawAbsRect 1.0 2.0 30.0 40.0", "drawCircleAt 5.0 6.0 7.0", "grestore"), calls);
	}

	@Test
	void clearedBufferDrawsOnlyTheNewFrame() {
		DrawBuffer b = new DrawBuffer();
		b.drawAbsPoint(1, 2);
		b.clear();
		b.drawAbsPoint(3, 4);
		b.setAlpha(0.5);

		paint(b);

		// The point drawn before clear is gone, and setAlpha follows drawDot in the order it was
		// recorded.
		assertEquals(Arrays.asList("gsave", "drawDot 3.0 4.0", "setOpacity 0.5", "grestore"), calls);
	}

	@Test
	void nextFrameMayUseAnotherTextCommand() {
		DrawBuffer b = new DrawBuffer();
		b.drawString(new Vec(1, 2, 1), "a");
		b.clear();
		b.drawNobleString(new Vec(1, 2, 1), "b", 12, false, false, "Serif");

		paint(b);

		// Only membership is checked: size 12 shows as 12.0, while the text, flags and font name
		// are not logged.
		assertTrue(calls.contains("drawLabelDetailed 1.0,2.0 12.0"), calls.toString());
	}

	@Test
	void assignedBufferDrawsTheSourceCommands() {
		DrawBuffer source = new DrawBuffer();
		source.drawAbsSegment(1, 2, 3, 4);
		DrawBuffer b = new DrawBuffer();
		b.drawAbsSegment(9, 9, 9, 9);
		b.clear();
		b.drawAbsSegment(8, 8, 8, 8);

		// assign replaces the buffer's commands, so both the cleared segment and the one drawn
		// after clear vanish.
		b.assign(source);
		paint(b);

		assertEquals(Arrays.asList("gsave", "drawAbsSegment 1.0 2.0 3.0 4.0", "grestore"), calls);
	}
}
