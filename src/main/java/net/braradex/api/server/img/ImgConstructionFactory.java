package net.braradex.api.server.img;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.braradex.api.server.Construction;
import net.braradex.api.server.ConstructionFactory;

/**
 * Factory for plain PNG images. ImgHtmlFragment reads altTag, defaultWidth and defaultHeight from
 * its factory on every call, so changes here also affect fragments already created.
 */
public class ImgConstructionFactory implements ConstructionFactory {

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    public String getCurrentVersion() {
        return "0.1-SNAPSHOT";
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    public Collection getSupportedMimeTypes() {
        return SUPPORTED_MIME_TYPES;
    }

    /**
     * Fixed-size list shared by all callers: add and remove throw UnsupportedOperationException,
     * but set would change it for everyone.
     */
    private static List SUPPORTED_MIME_TYPES = Arrays.asList(new String[] { "image/png" });

    /**
     * {@inheritDoc}
     *
     * @param source {@inheritDoc}
     * @return {@inheritDoc}
     */
    public Construction makeConstruction(URL source) {
        return new ImgConstruction(source, this);
    }

    /**
     * Ignores the map. altTag, defaultWidth and defaultHeight change only through direct access
     * from this package.
     */
    public void configure(Map props) {}

    /**
     * {@inheritDoc}
     *
     * @param mimeType {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean supportsGetHtmlFragment(String mimeType) {
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @param mimeType {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean supportsWritePNG(String mimeType) {
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @param mimeType {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean supportsWriteI2G(String mimeType) {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @param mimeType {@inheritDoc}
     * @return {@inheritDoc}
     */
    public boolean supportsCreateBufferedImages(String mimeType) {
        return false;
    }

    /**
     * The value for the img element's alt attribute in
     * {@link net.braradex.api.server.img.ImgHtmlFragment#getHtmlFragmentBody()}.
     * The default is null (no alt attribute).
     */
    String altTag = null;
    /**
     * The default width of this factory's constructions in pixel.
     */
    String defaultWidth = null;
    /**
     * The default height of this factory's constructions in pixel.
     */
    String defaultHeight = null;
}
