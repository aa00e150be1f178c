package de.telnetec.api.i2geo;

import de.telnetec.api.ComputeTask;
import de.telnetec.api.actions.HtmlPublishingMethod;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import net.braradex.api.server.Construction;
import net.braradex.api.server.HtmlFragment;

@Application
public class CinderellaConstruction extends Construction {

  private Dispatcher  app;
  
  public CinderellaConstruction(URL url) {
    super(url);
    // The URL's external form is passed, so the views counted and rendered below all belong to the
    // dispatcher it returns.
    app = Dispatcher.getInstance(url.toExternalForm() );
    // A file that does not load is reported to the host instead of giving an empty construction.
    if (ExerciseFiles.loadConstruction(app, url) != 1)
      throw new IllegalArgumentException("cannot load the construction " + url);
    // The views are set up on the job thread, so the layout jobs they queue run after them and
    // not beside them.
    GuiUtils.runBlocking(new ComputeTask() {
      @Override
      public void compute() {
        setUpViews();
      }
    });
  }

  private void setUpViews() {
    // A host has no window: the construction gets a Euclidean view to render, as an applet would.
    if (app.ports.count() == 0) {
      EuclideanPort view = new EuclideanPort();
      view.setPortSize(VIEW_WIDTH, VIEW_HEIGHT);
      view.setSize(VIEW_WIDTH, VIEW_HEIGHT);
      app.addPort(view);
      view.attachModel(app);
      view.attachDocument(app);
      app.fillPort(view);
      app.construction.recomputeAll();
    }
    // Views read from the file have no window: each is set up as a window sets up its view, at
    // the size the file gives.
    for (int i = 0; i < app.ports.count(); i++) {
      ViewPort vp = app.ports.getWindow(i);
      if (vp.getWidth() == 0) {
        vp.setSize(vp.getPortSize());
        app.fillPort(vp);
        vp.attachModel(app);
      }
      // as a window lays its view out before it is drawn
      vp.relayout();
    }
  }

  /** Size of the view made for a construction loaded without one. */
  private static final int VIEW_WIDTH = 640, VIEW_HEIGHT = 480;
  
  
  @Override
  @API
  public int getViewCount() {
    return app.ports.count();
  }
  
	@Override
	@API
	public HtmlFragment getHtmlFragment(String options, String mimeType, int viewNumber) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// viewNumber indexes app.ports directly, so its valid range is 0 to getViewCount() - 1.
		ViewPort vp = app.ports.getWindow(viewNumber);
		pw.write(HtmlPublishingMethod.createViewportApplet(app, false, vp).toHtml());
		pw.close();
		// The fragment reports the port's current pixel size alongside the applet HTML.
		return new SimpleHtmlFragment(vp.getWidth(), vp.getHeight(), sw.toString());
	}

	@Override
	@API
	public BufferedImage createBufferedImage(int viewNumber) {
		// Takes the same viewNumber range as getHtmlFragment. Drawn on the job thread, after the
		// jobs queued for the views.
		return (BufferedImage) GuiUtils.runBlocking(new ComputeTask() {
			@Override
			public void compute() {
				result = app.ports.getWindow(viewNumber).renderImage(1.0);
			}
		});
	}
}
