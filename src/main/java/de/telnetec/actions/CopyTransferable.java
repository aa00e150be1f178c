/*
 * Carries Copy's data to the clipboard and offers only the flavors whose source field is non-null,
 * in Copy.flavors order. hasData maps each flavor to its field. getTransferDataFlavors and
 * isDataFlavorSupported both filter through it, and getTransferData refuses any flavor they
 * reject. PNG bytes are encoded anew from the image on each request.
 */
package de.telnetec.actions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * What Copy puts on the clipboard: the construction text, and where given the view as PDF, PNG
 * and image. Only the flavors with data are offered, in the order of Copy.flavors.
 */
final class CopyTransferable implements Transferable {

    private final String text;

    private final BufferedImage image;

    private final ByteArrayOutputStream pdf;

    CopyTransferable(Copy owner, String text, BufferedImage image, ByteArrayOutputStream pdf) {
        this.text = text;
        this.image = image;
        this.pdf = pdf;
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        // Walking Copy.flavors keeps its order of preference; with only text given, for example,
        // the result holds just stringFlavor.
        List<DataFlavor> result = new ArrayList<DataFlavor>(Copy.flavors.size());
        for (DataFlavor f : Copy.flavors) {
            if (hasData(f))
                result.add(f);
        }
        return result.toArray(new DataFlavor[result.size()]);
    }

    private boolean hasData(DataFlavor f) {
        if (f.equals(Copy.pdfFlavor))
            return pdf != null;
        // The PNG and image flavors both come from the same image field.
        if (f.equals(Copy.pngFlavor) || f.equals(Copy.imageFlavor))
            return image != null;
        // Any flavor other than the four known ones gets false here.
        return f.equals(Copy.stringFlavor) && text != null;
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        // A flavor must both be listed in Copy.flavors and have data.
        return Copy.flavors.contains(flavor) && hasData(flavor);
    }

    @Override
    public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        if (flavor.equals(Copy.pdfFlavor))
            return new ByteArrayInputStream(pdf.toByteArray());
        if (flavor.equals(Copy.pngFlavor)) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An IOException from encoding goes to the caller.
            ImageIO.write(image, "png", png);
            return new ByteArrayInputStream(png.toByteArray());
        }
        if (flavor.equals(Copy.imageFlavor))
            return image;
        // Only stringFlavor is left at this point.
        return text;
    }
}
