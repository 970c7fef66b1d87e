/*
 * Stand-in for the device firmware's "peldazo" light service manager (a plain stand-in that lets
 * the app run without the device; not the vendor's code). It keeps the state of each light.
 * Robolectric host: register an instance as the "peldazo" system service, e.g.
 * ((ShadowContextImpl) Shadow.extract(application.getBaseContext())).setSystemService("peldazo", new BoZhouManager()).
 */
package android.bozhou;

import java.util.HashMap;
import java.util.Map;

public class BoZhouManager
{
    /** Light id to {color, on ms, off ms}; on and off are 0 for a steady light. A light that is off has no entry. */
    private final Map<Integer, int[]> lights = new HashMap<>();

    public synchronized void setLightColor(int light, int color)
    {
        lights.put(light, new int[]{color, 0, 0});
    }

    public synchronized void setLightFlashing(int light, int color, int onMs, int offMs)
    {
        lights.put(light, new int[]{color, onMs, offMs});
    }

    public synchronized void turnOffLight(int light)
    {
        lights.remove(light);
    }

    /** Stand-in read-back for tests: the color the light shows, 0 when it is off. */
    public synchronized int getLightColor(int light)
    {
        int[] state = lights.get(light);
        return state == null ? 0 : state[0];
    }

    /** Stand-in read-back for tests: {on ms, off ms} of a flashing light, null when it is steady or off. */
    public synchronized int[] getLightFlashing(int light)
    {
        int[] state = lights.get(light);
        return state == null || state[1] == 0 ? null : new int[]{state[1], state[2]};
    }
}
