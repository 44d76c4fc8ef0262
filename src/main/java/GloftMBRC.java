/*
 * MIDlet lifecycle entry point: the first start gets the display and builds one game canvas, which
 * runs on its own thread. Pause and resume are passed on to the canvas as hide and show
 * notifications, and destroy releases the canvas resources before exiting.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftMBRC extends MIDlet {
   public static BrainGameCanvas gameScreen = null;
   public static Display display = null;
   public static GloftMBRC instance;

   public GloftMBRC() {
      System.gc();
      instance = this;
   }

   public final void startApp() {
      if(display == null) {
         display = Display.getDisplay(this);
      }

      // The canvas is built only on the first start; a resume after a pause shows the existing
      // canvas and leaves its thread running.
      if(gameScreen == null) {
         gameScreen = new BrainGameCanvas();
         display.setCurrent(gameScreen);
         (new Thread(gameScreen)).start();
      } else {
         display.setCurrent(gameScreen);
      }

      gameScreen.showNotify();
   }

   public final void pauseApp() {
      gameScreen.hideNotify();
   }

   public final void destroyApp(boolean unconditional) {
      if(gameScreen != null) {
         BrainGameCanvas.releaseResources(true);
         gameScreen = null;
      }

      // Called on every path, even when no canvas was ever created.
      this.notifyDestroyed();
   }
}
