/*
 * Owns one AdHandler and tears it down by detaching its listener, destroying it and dropping the
 * reference; errors are only printed.
 */
package unnamed;

public class AdContainer {
    private AdHandler controller;

    public void release(){
        try {
            if(controller != null){
                controller.setListener(null);
                controller.destroy();
                controller = null;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
