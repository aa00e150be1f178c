package de.telnetec.ports;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * An image of a construction's media: a background, a point or line marker, a canvas drawn by
 * scripts, or an image stored in the construction file. It keeps the encoded bytes it was read
 * from, so that saving writes them back unchanged.
 */
public class ImageMedia extends MediaItem {

    private static final Logger log = Logger.getLogger(ImageMedia.class);

    /** the decoded image; never null */
    public BufferedImage image;

    private byte[] bytes;

    /** Where a saved construction keeps its images (Dispatcher.loadArchive reads them there). */
    private static final String ARCHIVE = "resources/images/";

    private String fileName;

    /**
     * An image made in the program, e.g. a canvas of createimage.
     */
    public ImageMedia(BufferedImage image, String name) {
        this.image = image;
        setName(name);
        setPath(ARCHIVE + nameOf(name));
    }

    public ImageMedia(String name, InputStream in) throws IOException {
        setName(name);
        setPath(ARCHIVE + nameOf(name));
        read(in);
    }

    public ImageMedia(String name, URL url) throws IOException {
        loadFromUrl(name, url);
    }

    public ImageMedia(URL url) throws IOException {
        this(nameOf(url.getPath()), url);
    }

    public ImageMedia(File file) throws IOException {
        setName(file.getName());
        setPath(ARCHIVE + file.getName());
        fileName = file.getPath();
        try (InputStream in = new FileInputStream(file)) {
            read(in);
        }
    }

    /**
     * An image stored in a construction archive; the stream is left open for the next entry.
     */
    public ImageMedia(ZipEntry entry, InputStream archive) throws IOException {
        setName(nameOf(entry.getName()));
        setPath(entry.getName());
        read(archive);
    }

    private static String nameOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private void read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        bytes = out.toByteArray();
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
        if (decoded == null) {
            throw new IOException("not an image: " + getName());
        }
        image = decoded;
    }

    /**
     * Reads the image again from the given address, keeping this object, so that everything
     * showing it shows the new image.
     */
    public final void loadFromUrl(String name, URL url) throws IOException {
        setName(name);
        setPath(ARCHIVE + nameOf(name));
        fileName = url.toString();
        try (InputStream in = url.openStream()) {
            read(in);
        }
    }

    public final void setSource(String source) {
        fileName = source;
    }

    /** the file or address the image was read from, or null */
    public final String getFileName() {
        return fileName;
    }

    public final BufferedImage getImage() {
        return image;
    }

    public final int getWidth() {
        return image.getWidth();
    }

    public final int getHeight() {
        return image.getHeight();
    }

    @Override
    public byte[] getBytes() {
        if (bytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                log.error("cannot encode " + getName(), e);
            }
            return out.toByteArray();
        }
        return bytes;
    }

    @Override
    public String getDescription() {
        return getName() + " (" + image.getWidth() + "x" + image.getHeight() + ")";
    }

    @Override
    public String getContentType() {
        if (bytes != null && matchesSignature("\u00ff\u00d8")) {
            return "image/jpeg";
        }
        if (bytes != null && matchesSignature("GIF")) {
            return "image/gif";
        }
        return "image/png";
    }

    /**
     * The image of the construction with the given name; one that is not there yet is read from
     * the name taken as an address or a file. An image that cannot be read stays blank.
     */
    public static ImageMedia findOrAdd(Dispatcher document, String name) {
        MediaItem known = document.findImage(name);
        if (known instanceof ImageMedia) {
            return (ImageMedia) known;
        }
        ImageMedia media;
        try {
            URL url;
            try {
                url = new URL(name);
            } catch (MalformedURLException e) {
                url = new File(name).toURI().toURL();
            }
            media = new ImageMedia(name, url);
        } catch (IOException e) {
            log.warn("cannot read image " + name, e);
            media = new ImageMedia(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), name);
        }
        document.addImage(media);
        return media;
    }
}
