/*
 * Drives DeviceHandler's LED blink timer, warning-light timer and realSetLed through Lights, a
 * subclass whose colour and warning setters only record their state, so the base class's
 * sequencing can be checked without hardware. Lights also wraps realSetLed to log each state with
 * the host's wall-clock time. The blink test lets the timer run in real time and polls the logged
 * lists. The warning test starts the app host and advances it in steps. The colour test calls
 * realSetLed directly and compares the return value and the three colour flags against a table
 * indexed by state.
 */
package com.jaltatix.device.handler;

import com.jaltatix.AppHost;
import com.jaltatix.PocService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * DeviceHandler's own rules, on a handler whose lights only record what they are set to: the LED
 * blink, the warning-light alternation and the colours of realSetLed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHandlerTest
{
    /** Records each realSetLed state with its time, and keeps the state of every light. */
    static class Lights extends DeviceHandler
    {
        /**
         * Filled by the handler's timer while the test thread reads them, which is why
         * copy-on-write lists are used.
         */
        final List<Integer> ledStates = new CopyOnWriteArrayList<Integer>();
        final List<Long> ledTimes = new CopyOnWriteArrayList<Long>();
        final List<String> warnings = new CopyOnWriteArrayList<String>();
        /**
         * Each flag is true only if its setter was last called with 1; any other state counts as
         * off.
         */
        boolean red, green, blue, redWarning, blueWarning;

        Lights(PocService service)
        {
            super(service);
        }

        @Override
        public boolean realSetLed(int state)
        {
            ledStates.add(state);
            ledTimes.add(Instant.now().toEpochMilli()); // the host's clock: Robolectric's stands still
            // The base logic still runs, so the colour setters below see every call realSetLed
            // makes.
            return super.realSetLed(state);
        }

        @Override
        public boolean setRedLed(int state)
        {
            red = state == 1;
            return true;
        }

        @Override
        public boolean setGreenLed(int state)
        {
            green = state == 1;
            return true;
        }

        @Override
        public boolean setBlueLed(int state)
        {
            blue = state == 1;
            return true;
        }

        @Override
        public boolean setRedWarningLight(int state)
        {
            redWarning = state == 1;
            if (redWarning)
            {
                warnings.add("red");
            }
            return true;
        }

        @Override
        public boolean setBlueWarningLight(int state)
        {
            blueWarning = state == 1;
            if (blueWarning)
            {
                warnings.add("blue");
            }
            return true;
        }

        /**
         * Answers from the recorded flag, so code asking which warning light is on sees what the
         * setters last received.
         */
        @Override
        public boolean isRedWarningLightOn()
        {
            return redWarning;
        }
    }

    /**
     * Polls every 10 ms for at most 500 rounds, about 5 s, and returns quietly on timeout; a short
     * list then fails the caller's subList or size checks.
     */
    static void waitFor(List<?> list, int size) throws InterruptedException
    {
        for (int i = 0; i < 500 && list.size() < size; i++)
        {
            Thread.sleep(10);
        }
    }

    @Test
    public void ledBlinksOnForOnTicksAndOffForOffTicksUntilSetLed() throws InterruptedException
    {
        // Made with no service; the blink and colour tests run without one.
        Lights lights = new Lights(null);
        int delay = 100;
        // Matching the expected list, state 2 stays on for two ticks and off for one, with 100 ms
        // per tick.
        lights.startLedTimer(2, delay, 2, 1);
        waitFor(lights.ledStates, 7);
        // The first 0 is stopLedTimer's, run because the parameters changed.
        assertEquals(Arrays.asList(0, 2, 2, 0, 2, 2, 0), lights.ledStates.subList(0, 7));
        // Entries 1 and 6 are five ticks apart; requiring only four delays (400 ms) leaves one
        // tick of slack for timer jitter.
        assertTrue(lights.ledTimes.get(6) - lights.ledTimes.get(1) >= 4 * delay);

        // Between two ticks, setLed ends the blink and keeps its own colour.
        Thread.sleep(delay / 5);
        lights.setLed(1);
        // Taken after setLed, so any realSetLed call made by setLed itself is already counted.
        int size = lights.ledStates.size();
        // Three delays would cover several blink ticks, so an unchanged size shows the timer has
        // stopped.
        Thread.sleep(3 * delay);
        assertEquals(size, lights.ledStates.size());
        assertTrue(lights.green && !lights.red);
    }

    @Test
    public void warningLightAlternatesRedAndBlueUntilSwitchedOff()
    {
        // Unlike the other two tests, this one needs a running host and its service.
        AppHost host = new AppHost();
        host.start();
        Lights lights = new Lights(PocService.Self);
        // The same call starts the alternation here and stops it below.
        lights.switchWarningLightTimer();
        // Advances the host in 100 ms steps, for at most 5 s, until three warning lights have come
        // on.
        for (int i = 0; i < 50 && lights.warnings.size() < 3; i++)
        {
            host.waitMs(100);
        }
        lights.switchWarningLightTimer();
        assertEquals(Arrays.asList("red", "blue", "red"), lights.warnings.subList(0, 3));
        // Switching off leaves both warning lights dark, whichever one was lit at that moment.
        assertFalse(lights.redWarning || lights.blueWarning);
    }

    @Test
    public void realSetLedLightsOneColourPerStateAndOnlyClosesForOthers()
    {
        Lights lights = new Lights(null);
        // state: {returns, red, green, blue}; yellow is green and red together.
        int[][] expected = {{0, 0, 0, 0}, {1, 0, 1, 0}, {1, 1, 0, 0}, {1, 0, 0, 1}, {1, 1, 1, 0}, {0, 0, 0, 0}};
        List<String> wrong = new ArrayList<String>();
        // All three colours are lit before each call, so any colour still lit afterwards is one
        // that realSetLed left on.
        for (int state = expected.length - 1; state >= 0; state--)
        {
            lights.setRedLed(1);
            lights.setGreenLed(1);
            lights.setBlueLed(1);
            // Packs the return value and the three flags into the same row form as the table.
            int[] got = {lights.realSetLed(state) ? 1 : 0, lights.red ? 1 : 0, lights.green ? 1 : 0, lights.blue ? 1 : 0};
            if (!Arrays.equals(expected[state], got))
            {
                wrong.add(state + ":" + Arrays.toString(got));
            }
        }
        // Collecting mismatches first reports every failing state at once instead of stopping at
        // the first.
        assertEquals(new ArrayList<String>(), wrong);
    }
}
