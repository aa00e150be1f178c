/*
 * Writes a PDF without a library: execute asks for a target file, and writePdf renders the view at
 * twice its size, packs the pixels into deflated RGB rows, and hands PdfOut five numbered objects
 * followed by the cross-reference table. For example, a 400×300 view renders to 800×600 pixels on
 * a 400.00×300.00 point page.
 */
package de.telnetec.actions;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import javax.swing.JOptionPane;

/**
 * Exports the view as a one-page PDF file. The page has the view's size in points and shows the
 * view rendered at twice its resolution.
 */
@Application
public class CreatePDF extends CindyAction {

	private static final double RESOLUTION = 2d;

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		// null means no file was chosen, and nothing is written.
		File file = ExerciseFiles.resolveFileWithExtension(this.port, ".pdf");
		if (file == null)
			return;
		// try-with-resources closes the file on failure too; the success message comes only after
		// writePdf has returned.
		try (OutputStream os = new FileOutputStream(file)) {
			writePdf(port, os, this.port);
			MessageDialog.showMessage(ExerciseFiles.expandFileTokensWithDefault("exportBitmapSuccessTitle", file), ExerciseFiles
					.expandFileTokensWithDefault("exportBitmapSuccessMsg", file), JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			MessageDialog.showMessage("", ExerciseFiles.expandFileTokens("exportBitmapFileErr.pdf", "exportBitmapFileErr", file), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes the view as a PDF document to the stream.
	 */
	public static void writePdf(ViewPort vp, OutputStream out, Dispatcher kernel) throws IOException {
		BufferedImage img = vp.renderImage(RESOLUTION);
		if (img == null)
			throw new IOException("the view could not be rendered");
		// Dividing by RESOLUTION turns pixels back into points, so the page keeps the view's size.
		writePdf(img, img.getWidth() / RESOLUTION, img.getHeight() / RESOLUTION, out);
	}

	/**
	 * A page of the given size in points that the image fills, the image stored as
	 * deflate-compressed RGB.
	 */
	static void writePdf(BufferedImage img, double pageWidth, double pageHeight, OutputStream out) throws IOException {
		int w = img.getWidth();
		int h = img.getHeight();
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			// One row buffer of three bytes per pixel is reused for each scan line, top row first,
			// matching the PDF image sample order.
			byte[] row = new byte[w * 3];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int argb = img.getRGB(x, y);
					int a = argb >>> 24;
					// transparent parts show white, as on paper
					row[3 * x] = (byte) blend((argb >> 16) & 0xff, a);
					row[3 * x + 1] = (byte) blend((argb >> 8) & 0xff, a);
					row[3 * x + 2] = (byte) blend(argb & 0xff, a);
				}
				// The deflater is closed when the try ends, which finishes the compressed data, so
				// pixels.size() below is the final stream length.
				z.write(row);
			}
		}
		String pw = fmt(pageWidth);
		String ph = fmt(pageHeight);
		// cm scales the unit image square to the whole page, Do paints Im0, and q/Q save and
		// restore the graphics state.
		byte[] content = ("q " + pw + " 0 0 " + ph + " 0 0 cm /Im0 Do Q\n").getBytes(StandardCharsets.US_ASCII);

		PdfOut pdf = new PdfOut(out);
		// The second line is a comment of bytes above 127; text writes each character as one
		// ISO-8859-1 byte, which marks the file as binary.
		pdf.text("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
		// Object numbers follow call order: 1 catalog, 2 pages, 3 page, 4 image, 5 content. The "2
		// 0 R", "4 0 R" and "5 0 R" references rely on this order.
		pdf.object("<< /Type /Catalog /Pages 2 0 R >>");
		pdf.object("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
		pdf.object("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + pw + " " + ph + "]"
				+ " /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>");
		// /Length is the compressed size, not w*h*3.
		pdf.stream("<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
				+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + pixels.size() + " >>",
				pixels.toByteArray());
		pdf.stream("<< /Length " + content.length + " >>", content);
		pdf.finish();
	}

	private static int blend(int c, int alpha) {
		// An alpha of 255 keeps c, 0 gives white, and for c=0 with alpha 128 the result is
		// (0+255*127)/255 = 127.
		return (c * alpha + 255 * (255 - alpha)) / 255;
	}

	private static String fmt(double d) {
		// ROOT locale keeps the decimal point a dot; a comma locale would write "400,00", which is
		// not a PDF number.
		return String.format(java.util.Locale.ROOT, "%.2f", d);
	}

	/** Counts the bytes written so that the cross-reference table can give each object's offset. */
	private static final class PdfOut {
		private final OutputStream out;
		/**
		 * Entry i holds the byte offset of object i+1.
		 */
		private final List<Long> offsets = new ArrayList<>();
		/**
		 * Every byte written through bytes() is counted here, the header included.
		 */
		private long pos;

		PdfOut(OutputStream out) {
			this.out = out;
		}

		void text(String s) throws IOException {
			bytes(s.getBytes(StandardCharsets.ISO_8859_1));
		}

		void bytes(byte[] b) throws IOException {
			out.write(b);
			pos += b.length;
		}

		void object(String dict) throws IOException {
			// The offset is taken before the "n 0 obj" header is written, and the object number is
			// the list size after adding.
			offsets.add(pos);
			text(offsets.size() + " 0 obj\n" + dict + "\nendobj\n");
		}

		void stream(String dict, byte[] data) throws IOException {
			offsets.add(pos);
			text(offsets.size() + " 0 obj\n" + dict + "\nstream\n");
			bytes(data);
			text("\nendstream\nendobj\n");
		}

		void finish() throws IOException {
			// The table's own offset goes into startxref.
			long xref = pos;
			StringBuilder sb = new StringBuilder();
			// Entry 0 is the free-list head with generation 65535, so /Size is the object count
			// plus one.
			sb.append("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
			for (long o : offsets)
				sb.append(String.format("%010d 00000 n \n", o));
			sb.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
					.append(xref).append("\n%%EOF\n");
			text(sb.toString());
			// Only flushes; closing the stream is up to the caller.
			out.flush();
		}
	}
}
