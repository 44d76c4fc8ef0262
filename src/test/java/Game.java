import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Test helper: the MIDlet started once, headless, in this JVM with a throw-away save; keys, taps and
 * frames sent to it. The start runs to the main menu: the first-run language list is answered by a
 * tap on its second row, the title page by a tap.
 */
final class Game
{
    /** The states the start went through, in order, as the queue's ring holds them. */
    static String started;

    static synchronized void start()
    {
        if (started != null)
            return;
        Headless.main(new String[]{"--resizableDevice", "240", "350", "--appclassloader", "system", "--rms", "memory", "GloftMBRC"});
        waitFor("the game screen", new Check()
        {
            public boolean ok()
            {
                return GloftMBRC.gameScreen != null;
            }
        });
        waitState(105);
        tap(120, 100);
        waitState(5);
        tap(120, 200);
        waitState(6);
        StringBuffer ring = new StringBuffer("[");
        for (int i = 0; i <= BrainGameCanvas.queueHead; i++)
            ring.append(i == 0 ? "" : ", ").append(BrainGameCanvas.stateQueue[i]);
        started = ring.append("]").toString();
    }

    interface Check
    {
        boolean ok();
    }

    static void waitFor(String what, Check check)
    {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + " (state " + BrainGameCanvas.currentState() + ", sub-state " + BrainGameCanvas.subState + ")");
            sleep(5);
        }
    }

    /** Waits until the state is current and has run a frame. */
    static void waitState(final int state)
    {
        waitFor("state " + state, new Check()
        {
            public boolean ok()
            {
                return BrainGameCanvas.currentState() == state && !BrainGameCanvas.enterPending;
            }
        });
        frames(2);
    }

    /** Waits until the canvas has drawn n more frames. */
    static void frames(int n)
    {
        final int until = BrainGameCanvas.framesDrawn + n;
        waitFor(n + " frames", new Check()
        {
            public boolean ok()
            {
                return BrainGameCanvas.framesDrawn >= until;
            }
        });
    }

    /**
     * Sends input on the display's event thread, which also paints the frames, as the host sends
     * keys and taps: a key never arrives while a frame takes in the keys of the last one.
     */
    static void send(Runnable input)
    {
        Display.getDisplay(GloftMBRC.instance).callSerially(input);
    }

    static void key(final int code)
    {
        send(new Runnable()
        {
            public void run()
            {
                GloftMBRC.gameScreen.keyPressed(code);
                GloftMBRC.gameScreen.keyReleased(code);
            }
        });
        frames(2);
    }

    static void tap(final int x, final int y)
    {
        send(new Runnable()
        {
            public void run()
            {
                GloftMBRC.gameScreen.pointerReleased(x, y);
            }
        });
        frames(2);
    }

    /** Leaves whatever runs and goes to the state through the loader, as a menu choice does. */
    static void go(int state)
    {
        go(state, -1);
    }

    /** The same, with the state then queued after it. */
    static void go(int state, int then)
    {
        BrainGameCanvas.pauseFlags |= 2;
        sleep(150);
        BrainGameCanvas.truncateQueue();
        BrainGameCanvas.pushState(state, true);
        if (then >= 0)
            BrainGameCanvas.pushState(then, true);
        BrainGameCanvas.requestAdvance();
        final int head = (BrainGameCanvas.queueHead + 3) % 32;
        BrainGameCanvas.pauseFlags &= ~2;
        waitFor("state " + state, new Check()
        {
            public boolean ok()
            {
                return BrainGameCanvas.queueHead == head && !BrainGameCanvas.enterPending;
            }
        });
        frames(2);
    }

    /**
     * Starts a mini-game in training at the lowest tier with the main menu queued after it, passes
     * its page and its count, and waits until the first question is open in the play sub-state.
     */
    static void playGame(int state, int playSubState)
    {
        BrainGameCanvas.gameMode = 1;
        BrainGameCanvas.tier = 0;
        BrainGameCanvas.specialMode = 0;
        BrainGameCanvas.isTimedMode = false;
        go(state, 6);
        open(playSubState);
    }

    /**
     * Whether a question is open: its timer has counted a frame (a question that is first watched
     * sets the timer to -1 in the frame that asked it). The watched part is run forward, as the
     * round's clock is.
     */
    static boolean questionOpen()
    {
        if (MiniGames.watchTime > 1)
            MiniGames.watchTime = 1;
        if (MiniGames.pitTime > 0)
            MiniGames.pitTime = 100000;
        return BrainGameCanvas.hitTimer > 0;
    }

    /** Passes the page and the count of the game that runs and waits until its first question is open in the play sub-state. */
    static void open(final int playSubState)
    {
        while (BrainGameCanvas.subState == 0)
            key(53);
        BrainGameCanvas.countdown = 1;
        waitFor("the first question", new Check()
        {
            public boolean ok()
            {
                return BrainGameCanvas.subState == playSubState && questionOpen();
            }
        });
    }

    /** Plays the round of the game that runs: one answer by the key, the clock run out, the extra answers, until the state then runs. */
    static void playRound(int playSubState, int answerKey, int then)
    {
        open(playSubState);
        key(answerKey);
        timeOut(answerKey, then);
    }

    /** Waits until the verdict of the last answer is gone and the next question is open. */
    static void nextQuestion()
    {
        waitFor("the next question", new Check()
        {
            public boolean ok()
            {
                return MiniGames.verdictTimer <= 0 && BrainGameCanvas.hitTimer > 0;
            }
        });
    }

    static void timeOut(int answerKey)
    {
        timeOut(answerKey, 6);
    }

    /**
     * Runs the round's clock out, answers the extra questions after the time-up box with the key
     * and waits until the state then, queued after the game, runs.
     */
    static void timeOut(int answerKey, int then)
    {
        final int game = BrainGameCanvas.currentState();
        BrainGameCanvas.timerElapsed = BrainGameCanvas.timerSeconds * 1000;
        waitFor("the time-up box", new Check()
        {
            public boolean ok()
            {
                return BrainGameCanvas.roundOver && !BrainGameCanvas.paused;
            }
        });
        for (int extra = 0; extra < 3 && BrainGameCanvas.currentState() == game; extra++)
        {
            waitFor("an extra question", new Check()
            {
                public boolean ok()
                {
                    return BrainGameCanvas.currentState() != game || questionOpen();
                }
            });
            key(answerKey);
        }
        waitState(then);
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }
}
