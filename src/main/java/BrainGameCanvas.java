/*
 * Runs a portrait game screen whose shared static state drives everything. run() loops roughly
 * every 70 ms, asks for a repaint and waits until paint has drawn the frame. paint calls
 * renderFrame, which turns the key bits gathered since the last frame into this frame's input. It
 * then runs the handler of the state at the head of a 32-slot ring queue: phase 0 on entry, 1 and
 * 2 every frame, and 3 on leaving. Resources are read one per stepLoad call from packed files
 * located through getResourceGroup, getSpriteName, getSpriteOffset and getSpriteSize. A 782-byte
 * save array is accessed with little-endian helpers and stored in a record store, while round
 * scoring (startRound, advanceTurn, endRound) takes its tuning values from pairTable.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class BrainGameCanvas extends Canvas implements Runnable
{
    /**
     * Pending name entry action for handleNameInput, which sets it to 0 once a code has been
     * applied. It starts at 28, so the first handleNameInput call puts the placeholder text into
     * the entry before any letter is typed. The touch code for screen 44 writes a letter code here
     * instead of sending a key press.
     */
    public static int nameEntryCode = 28;
    /**
     * Domino column chosen by the last tap, or -1 when none is waiting. handleTouchInput sets it
     * only while it is -1, so a second tap in the same release is ignored. pointerReleased reads
     * it and always sets it back to -1.
     */
    public static int pendingDominoTap = -1;
    static int timeLimit = 29000;
    public static GameMenus menus;
    public static MiniGames miniGames;
    /**
     * Position of the next resource in the combined load order: first list, second list, sprite
     * list, data list, object list and extra list. stepLoad increments it on every call. run() in
     * loader mode keeps calling stepLoad while this is below loadTotal.
     */
    public static int loadIndex;
    /**
     * Total number of resources in all six lists. stepLoad computes it on the call where loadIndex
     * is 0, so every count must be set before loading starts. drawLoadProgress divides by it to
     * get the percentage.
     */
    public static int loadTotal;
    /**
     * Size of the third sprite list. Its entries are loaded after the first and second lists and
     * before any data resource.
     */
    public static int spriteCount;
    /**
     * Pairs of values for the third sprite list: slot 2*i holds the resource id and slot 2*i+1 the
     * parameter passed to the sheet's init. The array therefore needs 2 * spriteCount entries, and
     * a negative id leaves that slot empty.
     */
    public static int[] spriteIds;
    public static SpriteSheet[] sprites;
    /**
     * Size of the first sprite list, which is loaded before all others. stepLoad only allocates
     * firstSprites when it is null. Sheets already loaded there are skipped on a later load, and
     * resetAll keeps them.
     */
    public static int firstCount;
    /**
     * Id and parameter pairs for the first sprite list, in the same layout as spriteIds.
     */
    public static int[] firstIds;
    /**
     * Sheets that the rest of this class reads at fixed slots, for example fonts in slots 0, 3 and
     * 8 and digits in slot 6. Only releaseResources(true) drops them.
     */
    public static SpriteSheet[] firstSprites;
    /**
     * Size of the second sprite list. stepLoad gives secondSprites a new array whenever this is
     * above 0, so those sheets are loaded again on every load.
     */
    public static int secondCount;
    public static int[] secondIds;
    public static SpriteSheet[] secondSprites;
    /**
     * Size of the object list, a run of raw byte resources. It is loaded after the data list and
     * uses single resource ids, not pairs.
     */
    public static int objectCount;
    public static int[] objectIds;
    public static Object[] objects;
    /**
     * Size of the data list. Slot 0 is always decoded into strings and slot 1 into pairTable. Any
     * further slot is kept as raw bytes in dataBytes.
     */
    public static int dataCount;
    public static int[] dataIds;
    public static Object[] dataBytes;
    /**
     * Localised text table. It is filled from data slot 0 and read through fixed indexes all over
     * this class, for example 92..103 for month names and 370..469 for quiz questions and answers.
     */
    public static String[] strings;
    /**
     * Tuning values decoded as big-endian 16-bit numbers. Low entries 3..10 are global percentages
     * used by advanceTurn. Per-game rows begin at 3 + pairTable[1], and each row is pairTable[2]
     * entries long and is selected by state - 15.
     */
    public static int[] pairTable;
    /**
     * Working digits of the birth date editor. Index 0 is a flag written by the date touch zones
     * and by the show and hide handlers. Indexes 3..4 hold the month, 5..6 the day and 7..10 the
     * year, as fixDate reads them.
     */
    public static int[] dateDigits;
    public static long[] timeCache;
    public static String[] stringCache;
    /**
     * When true, drawLoadProgress draws the percentage screen. resetAll turns it on for every new
     * load list.
     */
    public static boolean showLoadProgress;
    /**
     * Size of the last load list. After loading, finishLoad moves extraObjects into soundData, so
     * these resources are the clips that playSound indexes.
     */
    public static int extraCount;
    public static int[] extraIds;
    public static Object[] extraObjects;
    /**
     * Priority value for each sound index. playSound leaves a playing sound 0 alone when the newly
     * requested sound has a smaller value here.
     */
    public static int[] soundOffsets;
    public static int loadedStep;
    /**
     * Not read in this class.
     */
    public static int spareCounter;
    /** Right edge of the graph's x axis, set in drawGraph. */
    public static int axisRight;
    /** Top edge of the graph's y axis, set in drawGraph. */
    public static int axisTop;
    /**
     * Kind of timer. 0 hides it in drawTimer, and 1 counts down with warning sounds in
     * updateTimer. drawTimer also draws the digits for 2 and 3.
     */
    public static int timerMode;
    /**
     * Timer length in whole seconds. It is compared against timerElapsed / 1000.
     */
    public static int timerSeconds;
    /**
     * Time counted so far in milliseconds. updateTimer adds the frame delta to it unless
     * timerPaused is set.
     */
    public static int timerElapsed;
    /**
     * Freezes the timer. startRound sets it, and updateCountdown clears it once the pre-round
     * countdown reaches zero.
     */
    public static boolean timerPaused;
    /** 0 = off, 1 = normal, 2 = paused, 3 = bullet time (half frame delta). */
    static int timerState = 1;
    /**
     * Menu layout bits. 0 is a plain list that skips items whose menuMask bit is clear. Bit 0
     * makes the cursor wrap at both ends, and bit 1 selects a two-column grid where up and down
     * move by two items.
     */
    public static int menuType;
    /**
     * Number of items in the current menu. updateMenuSelection keeps menuItem within
     * 0..menuCount-1.
     */
    public static int menuCount;
    public static int menuItem;
    /**
     * Item that was selected before the last move. The up rule for two-column menus reads it.
     */
    public static int menuPrevItem;
    /**
     * Bit i set means item i may be selected. Type 0 menus use it to skip items, and the touch
     * code uses it to refuse taps on disabled rows.
     */
    public static int menuMask;
    static boolean debugMode;
    /**
     * Total of all bar gains of this round. Each answer adds a positive or negative gain in
     * advanceTurn.
     */
    public static int roundScore;
    /**
     * Level that the round started from, between 0 and 99.
     */
    public static byte barBase;
    /**
     * Lowest level the bar may fall to in this round. setBar clamps to it.
     */
    public static byte barMin;
    /**
     * Highest level the bar may reach in this round. setBar clamps to it.
     */
    public static byte barMax;
    /**
     * Current difficulty level 0..99. It scales the answer time window, the score points and the
     * band used for gains.
     */
    public static byte barValue;
    /**
     * Answer time limit in ms at level 0 for the too-fast test. thresholdLow moves linearly from
     * here to rangeHiA as the level rises.
     */
    public static int rangeLoA;
    /**
     * Answer time limit in ms at level 100 for the too-fast test.
     */
    public static int rangeHiA;
    /**
     * Answer time limit in ms at level 0 for the too-slow test. thresholdHigh moves from here to
     * rangeHiB as the level rises.
     */
    public static int rangeLoB;
    public static int rangeHiB;
    /**
     * Answers faster than this many ms count as too fast. For example rangeLoA 1000, rangeHiA 500
     * and barValue 50 give 1000 + 50 * (500 - 1000) / 100 = 750.
     */
    public static int thresholdLow;
    /**
     * Answers slower than this many ms count as too slow. It is interpolated from rangeLoB to
     * rangeHiB in the same way as thresholdLow.
     */
    public static int thresholdHigh;
    /**
     * Milliseconds since the current question appeared, or -1 when no question is being timed.
     * updateHitTimer only adds frameDelta while it is 0 or more, and advanceTurn sets it back to
     * -1.
     */
    public static int hitTimer;
    /**
     * Number of right answers in a row. A wrong answer resets it to 0, and every fifth one
     * triggers a milestone line and sound.
     */
    public static int streak;
    /** Last answer speed: 0 = in range, 1 = too fast, -1 = too slow. */
    public static int answerSpeed;
    /**
     * Score points for one right answer at level 0. They rise linearly to maxGain at level 100.
     */
    public static int baseGain;
    public static int maxGain;
    /**
     * Bar gains for the three level bands 0..33, 34..67 and 68..99, used outside game mode 0.
     * startRound fills it from the game's tuning row.
     */
    public static int[] stepTable;
    public static int dayOfMonth;
    public static int year;
    public static int monthIndex;
    /**
     * Hour on the 12-hour clock, 0..11, as Calendar.HOUR reports it. Together with amPm it picks
     * the greeting.
     */
    public static int hour12;
    public static int amPm;
    /**
     * Number being typed with the digit keys. pickDigit appends one digit per key press.
     */
    public static int inputDigits;
    /**
     * Soft key hint stored as a negative frame number. drawHints draws it at x 225.
     */
    public static int flashLeft;
    /**
     * Soft key hint stored as a negative frame number. drawHints draws it at x 0.
     */
    public static int flashRight;
    /**
     * Last soft key seen by checkSoftKeys: 1 for the 0x1000 bit, 2 for the 0x2000 bit, and 0 for
     * neither.
     */
    public static int softKey;
    /** Persisted save record. */
    public static byte[] saveData;
    /**
     * True until a save has been found or created. resetSave(true) marks the first run in the save
     * and clears this flag.
     */
    public static boolean firstRun;
    /**
     * Theme colours, one per section 0..4. Callers map -1, 5 and 6 to 0 before they index these
     * arrays.
     */
    static final int[] bg_theme_top;
    static final int[] bg_theme_mid;
    static final int[] bg_theme_bottom;
    static final int[] bg_alt_top;
    static final int[] bg_alt_bottom;
    static final int[] bg_theme_light;
    /**
     * Start colour channels of the prepared gradient, each stored as value * 256.
     */
    static int gradient_r1;
    static int gradient_g1;
    static int gradient_b1;
    /**
     * End colour channels of the prepared gradient, in the same fixed-point form as the start.
     */
    static int gradient_r2;
    static int gradient_g2;
    static int gradient_b2;
    /**
     * Height of each colour band in pixels, never 0.
     */
    static int gradient_step;
    static int gradient_x1;
    static int gradient_x2;
    static int gradient_y1;
    static int gradient_y2;
    /**
     * Number of bands between gradient_y1 and gradient_y2. The per-band deltas are divided by it.
     */
    static int gradient_steps;
    /**
     * Amount subtracted from each channel per band, so the colour moves from the start towards the
     * end colour.
     */
    static int gradient_delta_r;
    static int gradient_delta_g;
    static int gradient_delta_b;
    /**
     * Pre-round countdown in milliseconds. updateCountdown lowers it by the frame delta and
     * drawCountdownPanel shows it.
     */
    public static int countdown;
    /**
     * Milliseconds spent in the current pause. updatePause ends the pause at 1500.
     */
    public static int pauseTimer;
    public static boolean paused;
    /**
     * Which second mark of the countdown has passed, 0..4. It lets each mark act only once.
     */
    public static int countdownStage;
    /**
     * Selected option in choice screens. -1 makes the next handleOptionSelect call put it on the
     * middle option.
     */
    public static int optionCursor;
    /**
     * String index of the current quiz question, always even from 370 to 468. The matching answer
     * text is at quizQuestion + 1.
     */
    public static int quizQuestion;
    /**
     * Page of the wrapped value text currently on show. The page drawing code moves it forward
     * while more text remains and back to 0 after the last page.
     */
    public static int textPage;
    /**
     * Set by each answer so that drawVerdictPanel restarts the verdict animation exactly once.
     */
    static boolean restartVerdictAnim;
    /**
     * Header strip colours, indexed by section. drawHeaderStrip uses entry 0 in monochrome mode.
     */
    static final int[] headerColors;
    /**
     * Result of the last quiz pick, stored when the pick is confirmed and read when the
     * explanation is shown.
     */
    static boolean quizAnswerRight;
    /**
     * Animation ids of the message box character, up to 10 steps. They are played in order by
     * runSequence.
     */
    static int[] sequenceIds;
    /**
     * Repeat count of each step. 0 makes that step loop forever.
     */
    static int[] sequenceCounts;
    /**
     * Index of the step that is playing now.
     */
    static int seqIndex;
    /**
     * Plays still left for the current step after the one that is running.
     */
    static int seqRemaining;
    /**
     * Number of steps added since the last reset.
     */
    static int seqLength;
    /**
     * Sheet whose animation the message box plays. startSequence sets it when resource 14 is
     * loaded.
     */
    static SpriteSheet currentSprite;
    /**
     * Current position of the message box character. stepPosition moves it towards targetX and
     * targetY.
     */
    static int curX;
    static int curY;
    /**
     * Position that stepPosition moves the character towards.
     */
    static int targetX;
    static int targetY;
    /**
     * When false, runSequence and drawLabelBox draw nothing.
     */
    static boolean active;
    /**
     * Title text of the message box. When it is the "" literal, drawLabelBox gives it no line.
     */
    static String label;
    /**
     * Body text of the message box, shown page by page.
     */
    static String value;
    /**
     * Distance still to travel on each axis. stepPosition halves it every frame.
     */
    static int deltaX;
    static int deltaY;
    /**
     * Remaining half-opening of the box. drawLabelBox shrinks it every frame, so the box opens
     * outwards from the middle.
     */
    static int sliderRange;
    /**
     * Top edge of the fully opened box.
     */
    static int sliderMin;
    /**
     * Bottom edge of the fully opened box.
     */
    static int sliderMax;
    /**
     * Font and palette for the title. resetMessageBox sets them to firstSprites[3] with palette 4.
     */
    static SpriteSheet labelSprite;
    static int labelPalette;
    /**
     * Font and palette for the body. resetMessageBox sets them to firstSprites[0] with palette 6.
     */
    static SpriteSheet valueSprite;
    static int valuePalette;
    /**
     * Up to three texts that nextPending shows one after another.
     */
    static String[] pendingStrings;
    static int pendingCount;
    static int pendingIndex;
    /**
     * True while the menu blinks after OK. updateMenuSelection then ignores navigation until the
     * blink ends.
     */
    static boolean menuTransit;
    /**
     * On for the first half of the blink. The slot drawers shift the editing slot by 1 px while it
     * is set.
     */
    static boolean menuFlash;
    /**
     * Frames left in the blink. setMenu and the end of each blink set it back to 8.
     */
    static int menuTimer;
    /**
     * Extra answers still to give once roundOver is set. Every answer lowers it, and
     * drawVerdictPanel ends the round when it reaches 0.
     */
    static int roundsLeft;
    /**
     * Extra answers answered right.
     */
    static int roundsDone;
    /**
     * Hour on the 24-hour clock from the last updateDate call.
     */
    static int hour24;
    static String dateString;
    static int minute;
    /**
     * Text for days since the last session, built by loadStats.
     */
    static String dailyText;
    /**
     * Number of games still locked, as text, built by loadStats.
     */
    static String lockedGamesText;
    static String rankText;
    static String levelText;
    static String bestText;
    static String averageText;
    static String streakText;
    static String recordText;
    /**
     * Lifetime play time in seconds, kept at save offset 648. endRound adds 60 or 90 for each full
     * round.
     */
    static int secondsPlayed;
    /**
     * Lifetime number of answers, at save offset 652.
     */
    static int totalAnswers;
    /**
     * Number of answers in this round. startRound resets it and advanceTurn counts it.
     */
    static int roundAnswers;
    /**
     * Lifetime number of right answers, at save offset 656.
     */
    static int totalRightAnswers;
    static int roundRightAnswers;
    /**
     * Lifetime total answer time in ms, at save offset 660. Dividing it by totalAnswers gives the
     * average answer time.
     */
    static int totalAnswerTime;
    static int roundAnswerTime;
    /**
     * Section and game played most often, with their play counts. endRound updates them when a new
     * count beats the old best.
     */
    static int mostPlayedSection;
    static int mostPlayedGame;
    static int mostPlayedGameCount;
    static int mostPlayedSectionCount;
    /**
     * Play count per game, numbered section * 3 + game, at save offsets 666 + 4 * i.
     */
    static int[] gamePlays;
    /**
     * Play count per section, at save offsets 746 + 4 * i.
     */
    static int[] sectionPlays;
    /**
     * Frame of the meter animation and the call counter that paces it, so it moves every fourth
     * call.
     */
    static int meterFrame;
    static int meterCalls;
    /**
     * Number of meter animation cycles left before the meter stays on its final frame.
     */
    static int animLoops;
    /**
     * Makes drawMeter draw its label with firstSprites[3] instead of firstSprites[0].
     */
    static boolean alternateFont;
    /**
     * When set, setLabels keeps textPage. The quiz sets it around setLabels calls that repeat
     * every frame.
     */
    static boolean keepTextPage;
    /**
     * True while the first of the two quiz answers is selected.
     */
    static boolean firstAnswerChosen;
    /**
     * When set in game mode 1, updateQuiz finishes at once and clears the flag.
     */
    static boolean skipPrompt;
    /**
     * Name as confirmed so far. nameEntry is copied from it after each applied code.
     */
    static String nameText;
    static String nameEntry;
    /**
     * Not read in this class; resetNameEntry sets it to 0.
     */
    static int nameCursor;
    /**
     * Graphics of the frame being drawn. renderFrame sets it before any handler runs, and most
     * drawing helpers here use it instead of taking a parameter.
     */
    public static Graphics screen;
    /**
     * Bit 0x01 means the main loop is running; clearing it ends run(). Bit 0x02 means the screen
     * is hidden, which stops frames and repaints.
     */
    public static int pauseFlags;
    /**
     * Start of the previous frame in ms, used to compute frameDelta.
     */
    public static long lastFrameTime;
    /**
     * Start of the current frame in ms.
     */
    public static long now;
    /**
     * Milliseconds between the last two frames, limited in run() to 0..300. All timers advance by
     * this amount.
     */
    public static long frameDelta;
    /**
     * Frame counter incremented at the end of each renderFrame. Its bits drive bobbing effects.
     */
    public static int framesDrawn;
    /**
     * Slot of the running state in stateQueue.
     */
    public static int queueHead;
    /**
     * First free slot after the queued states.
     */
    public static int queueTail;
    /**
     * Number of queued states. It is kept alongside head and tail but does not control the queue.
     */
    public static int queueSize;
    /**
     * Asks renderFrame to leave the running state at the end of the frame.
     */
    public static boolean advancePending;
    /**
     * Asks renderFrame to run phase 0 of the state at the head.
     */
    public static boolean enterPending;
    /** Ring buffer of 32 queued game states; queueHead is the running one. */
    public static int[] stateQueue;
    /**
     * Set by queueFront. renderFrame then moves the head back one slot to the inserted state.
     */
    public static boolean stateReplaced;
    /**
     * Set together with advancePending by dropCurrentState. The left slot is then cleared to -1
     * and the next state does not get phase 0.
     */
    public static boolean dropPending;
    public static int lastSubState;
    /**
     * Current step of the quiz flow in updateQuiz, 0..4.
     */
    public static int quizStep;
    /**
     * Set once the player has dismissed the quiz result. startQuiz and updateQuiz then skip the
     * question.
     */
    public static boolean quizAnswered;
    /**
     * Action bits of keys pressed since the last frame. updateKeys turns them into pressedKeys and
     * renderFrame clears them.
     */
    public static int pressedPending;
    /**
     * Action bits of keys released since the last frame.
     */
    public static int releasedPending;
    /**
     * Bit of the key that is held down, or -1 after a release. It drives key repeat in updateKeys.
     */
    public static int heldPending;
    /**
     * Number of frames the current key has been held.
     */
    public static int repeatTicks;
    /**
     * Action bits pressed in this frame only. Handlers test them against keyToFlag values.
     */
    public static int pressedKeys;
    /**
     * Repeated action bits. They equal the held key from its fifth frame on and are 0 otherwise.
     */
    public static int heldKeys;
    /**
     * Grace frames after a sub state change. drawBlinkText stays hidden while this is not 0.
     */
    public static int subStateDelay;
    /**
     * Current language 0..6. It picks date formats, text variants and sprite frames.
     */
    public static int languageIndex;
    /**
     * Sub state of the running screen, set by the handlers. The touch code and hideNotify branch
     * on it.
     */
    public static int subState;
    /**
     * State chosen for after the current one, set by the quiz and debug shortcuts.
     */
    public static int nextState;
    /**
     * 0 for the mode with per-section levels, 1 for the tier-based mode. -1 means none has been
     * chosen yet.
     */
    public static int gameMode;
    /**
     * True in the timed mode, which keeps its level per timed slot.
     */
    public static boolean isTimedMode;
    /**
     * Section of the current game, 0..4. It picks colours, texts and save offsets, and 6 means no
     * section.
     */
    public static int currentSection;
    /**
     * Game within the section, 0..2. The game number is currentSection * 3 + sectionSub.
     */
    public static int sectionSub;
    /**
     * Difficulty tier 0..2 used outside game mode 0. Each tier covers a third of the level range.
     */
    public static int tier;
    /**
     * 0 for normal play, 1 and 2 for the two special timed modes with their own rewards and
     * totals.
     */
    public static int specialMode;
    /**
     * True once the round's main part is over and the extra answers are running.
     */
    public static boolean roundOver;
    public static int lastResult;
    /**
     * Last score reached in each section in game mode 0.
     */
    public static int[] sectionScores;
    public static int hitCount;
    public static int missCount;
    public static int scoreAccumulator;
    /**
     * Score tier 0..5 from scoreTier, where 0 is best. checkRewards gives a bonus for tier 0.
     */
    public static int bucket;
    /**
     * Backdrop gradient colours used by drawPrompt.
     */
    public static int backdropTopColor;
    public static int backdropBottomColor;
    /**
     * Not read in this class.
     */
    public static boolean introEnabled;
    /**
     * Last reward bit that was checked or unlocked.
     */
    public static int lastUnlocked;
    /**
     * Reward bits unlocked by the last checkRewards call. There are at most five, one per section.
     */
    public static int[] newlyUnlocked;
    public static int newlyUnlockedCount;
    /**
     * Player of the clip now playing, or null.
     */
    private static Player player;
    /**
     * Sound clips by index, taken over from extraObjects by finishLoad.
     */
    static Object[] soundData;
    /**
     * Index of the playing clip, or -1.
     */
    public static int currentSound;
    /**
     * True only while pauseSound has paused a clip, so resumeSound does not start clips that were
     * stopped for other reasons.
     */
    private static boolean soundPaused;
    /**
     * Shared random source. Callers mask off the sign bit before using %.
     */
    public static Random random;
    /**
     * Stream of the packed file that is open now. loadResource opens it and closeResourceStream
     * closes it.
     */
    public static InputStream resourceStream;
    /**
     * Group of the open file. A load from a different group closes the stream first.
     */
    public static int resourceGroup;
    /**
     * Bytes already consumed from the open stream, so that file offsets can be turned into skips.
     */
    public static int resourceOffset;
    /**
     * Frame count used for 20-frame blinking. A key press resets it so highlights show steadily
     * after input.
     */
    static int frameCounter;
    /**
     * Global sound switch checked by every playback call.
     */
    public static boolean soundEnabled;
    /**
     * Handshake with paint: run() sets it, asks for a repaint and waits until paint clears it in
     * its finally block.
     */
    public static volatile boolean repaintPending;
    /**
     * Requests one extra '5' press on the next pointer release.
     */
    public static boolean isWide;
    /**
     * Key code pressed by the touch code that pointerReleased must release afterwards, or -1.
     */
    public static int pendingKey;
    public static boolean pointerReleasedFlag;
    public static boolean pointerPressedFlag;
    public static boolean pointerDraggedFlag;
    /**
     * Chooses between the two touch layouts of the training mode menu.
     */
    public static boolean showArrows;
    public static boolean dragLocked;
    /**
     * Sub screen of the records screen, used for its touch zones.
     */
    public static int myRecordSub;
    /**
     * Last pointer position. It is -1 outside touch handling, so isInside fails for stray calls.
     */
    public int pointerX = -1;
    public int pointerY = -1;
    /**
     * Highlighted visual row 0..6 of the main menu. It is kept apart from menuItem because the
     * list scrolls.
     */
    public static int menuPointer;
    /**
     * Answer or tab row chosen on screen, 0 or 1. The touch code confirms a tap only on the chosen
     * row.
     */
    public static int choiceIndex;
    /**
     * Number of tap targets in the current mini game.
     */
    public static int optionCount;
    /**
     * Screen id that picks the touch zone layout. pointerReleased sets it to 5 after each release.
     */
    public static int currentScreen;
    /**
     * True on in-game pages, where only the far right of the bottom strip acts as a soft key.
     */
    public static boolean inGamePage;

    static
    {
        // Defaults applied once when the class loads, before the constructor runs initGame.
        debugMode = false;
        stepTable = new int[3];
        // 782 bytes, the same length that persistSave reads and writes as the single record.
        saveData = new byte[782];
        firstRun = true;
        bg_theme_top = new int[]{3692177, 8794430, 7689500, 2973241, 9253345};
        bg_theme_mid = new int[]{3957247, 10892089, 14925343, 3397177, 10050038};
        bg_theme_bottom = new int[]{6210303, 16729689, 16765505, 9699169, 6098851};
        bg_alt_top = new int[]{435199, 14241374, 11824433, 1292120, 10050038};
        bg_alt_bottom = new int[]{418553, 12331838, 8668439, 166461, 6098851};
        bg_theme_light = new int[]{7328255, 15967151, 15969657, 6091920, 13280255};
        // One header colour for each entry that callers index with a section number.
        headerColors = new int[]{116472, 16076146, 13468247, 4381027, 12023807, 9347757, 2191615, 12059695, 8144434, 2586946,
                8072641, 7765136};
        active = true;
        // Fifteen games, three for each of the five sections.
        gamePlays = new int[15];
        sectionPlays = new int[5];
        animLoops = 2;
        keepTextPage = false;
        skipPrompt = false;
        nameText = "";
        nameEntry = "";
        sectionScores = new int[5];
        introEnabled = true;
        newlyUnlocked = new int[5];
        currentSound = -1;
        soundPaused = false;
        random = new Random();
        frameCounter = 0;
        soundEnabled = true;
        isWide = false;
        pendingKey = -1;
        pointerReleasedFlag = false;
        pointerPressedFlag = false;
        pointerDraggedFlag = false;
        menuPointer = -1;
        choiceIndex = -1;
        optionCount = 0;
        currentScreen = -1;
        inGamePage = false;
    }

    /** Index of the resource file that holds the given resource. */
    public static final int getResourceGroup(int resourceId)
    {
        // Ids that share a group come from one packed file. loadResource keeps the open stream
        // only while the group stays the same, so loading ids of one file in a row avoids
        // reopening it. Ids outside 0..70 give -1.
        switch (resourceId)
        {
            case 0:
                return 0;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return 1;
            case 19:
                return 2;
            case 20:
            case 21:
            case 22:
                return 3;
            case 23:
            case 24:
                return 4;
            case 25:
                return 5;
            case 26:
            case 27:
            case 28:
                return 6;
            case 29:
            case 30:
                return 7;
            case 31:
            case 32:
            case 33:
                return 8;
            case 34:
                return 9;
            case 35:
            case 36:
                return 10;
            case 37:
            case 38:
            case 39:
                return 11;
            case 40:
                return 12;
            case 41:
                return 13;
            case 42:
                return 14;
            case 43:
            case 44:
                return 15;
            case 45:
            case 46:
                return 16;
            case 47:
            case 48:
                return 17;
            case 49:
                return 18;
            case 50:
                return 19;
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                return 20;
            default:
                return -1;
        }
    }

    public static final String getSpriteName(int spriteId)
    {
        // Gives the name of the packed file that holds each resource; loadResource opens it as "/"
        // + name. Ids 51..70 are the sound clips and 42 is the string table. Unknown ids give an
        // empty name.
        switch (spriteId)
        {
            case 0:
                return "SPRITES_GAMELOFT";
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return "SPRITES_COMMON";
            case 19:
                return "SPRITES_BG";
            case 20:
            case 21:
            case 22:
                return "SPRITES_MENU";
            case 23:
            case 24:
                return "SPRITES_COUNTDOWN";
            case 25:
                return "SPRITES_COMBINE";
            case 26:
            case 27:
            case 28:
                return "SPRITES_BUBBLES";
            case 29:
            case 30:
                return "SPRITES_SAILORFROG";
            case 31:
            case 32:
            case 33:
                return "SPRITES_CONSTELLATIONS";
            case 34:
                return "SPRITES_ILLUMINATE";
            case 35:
            case 36:
                return "SPRITES_PITSTOP";
            case 37:
            case 38:
            case 39:
                return "SPRITES_FRACTIONS";
            case 40:
                return "SPRITES_YESORNO";
            case 41:
                return "SPRITES_DOMINO";
            case 42:
                return "STRINGS";
            case 43:
            case 44:
                return "SPRITES_INTRO";
            case 45:
            case 46:
                return "SPRITES_GRADE";
            case 47:
            case 48:
                return "SPRITES_STRESS";
            case 49:
                return "SPRITES_NUMBERS";
            case 50:
                return "SPRITES_ESCAPE";
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                return "COMMON_GAMESOUNDS";
            default:
                return "";
        }
    }

    public static final int getSpriteSize(int spriteId)
    {
        // Byte length of each resource inside its file, or -1 for unknown ids. Together with
        // getSpriteOffset it marks out the bytes to read: id 2 starts at 15448, which is id 1's
        // offset 0 plus its size 15448, so resources of one file lie back to back.
        switch (spriteId)
        {
            case 0:
                return 35504;
            case 1:
                return 15448;
            case 2:
                return 565;
            case 3:
                return 8448;
            case 4:
                return 32658;
            case 5:
                return 11612;
            case 6:
                return 2026;
            case 7:
                return 23014;
            case 8:
                return 44965;
            case 9:
                return 12400;
            case 10:
                return 28957;
            case 11:
                return 4422;
            case 12:
                return 223;
            case 13:
                return 2576;
            case 14:
                return 15157;
            case 15:
                return 502;
            case 16:
                return 1354;
            case 17:
                return 2206;
            case 18:
                return 2516;
            case 19:
                return 560;
            case 20:
                return 13718;
            case 21:
                return 451;
            case 22:
                return 9134;
            case 23:
                return 2140;
            case 24:
                return 8062;
            case 25:
                return 5889;
            case 26:
                return 19309;
            case 27:
                return 6434;
            case 28:
                return 8930;
            case 29:
                return 7045;
            case 30:
                return 1520;
            case 31:
                return 4110;
            case 32:
                return 216;
            case 33:
                return 851;
            case 34:
                return 5985;
            case 35:
                return 1164;
            case 36:
                return 17229;
            case 37:
                return 40980;
            case 38:
                return 5228;
            case 39:
                return 16318;
            case 40:
                return 9582;
            case 41:
                return 33976;
            case 42:
                return 31038;
            case 43:
                return 49032;
            case 44:
                return 28445;
            case 45:
                return 4521;
            case 46:
                return 5371;
            case 47:
                return 4910;
            case 48:
                return 1228;
            case 49:
                return 16905;
            case 50:
                return 6634;
            case 51:
                return 75;
            case 52:
                return 339;
            case 53:
                return 889;
            case 54:
                return 642;
            case 55:
                return 277;
            case 56:
                return 208;
            case 57:
                return 188;
            case 58:
                return 123;
            case 59:
                return 244;
            case 60:
                return 283;
            case 61:
                return 143;
            case 62:
                return 344;
            case 63:
                return 389;
            case 64:
                return 460;
            case 65:
                return 165;
            case 66:
                return 165;
            case 67:
                return 176;
            case 68:
                return 362;
            case 69:
                return 765;
            case 70:
                return 1257;
            default:
                return -1;
        }
    }

    public static final int getSpriteOffset(int spriteId)
    {
        // Byte offset of each resource from the start of its file; the first resource of every
        // file has 0. For example id 53 starts at 414 = 75 + 339, right after ids 51 and 52.
        // loadResource relies on ascending offsets within a file, since it can only skip forwards.
        switch (spriteId)
        {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return 15448;
            case 3:
                return 16013;
            case 4:
                return 24461;
            case 5:
                return 57119;
            case 6:
                return 68731;
            case 7:
                return 70757;
            case 8:
                return 93771;
            case 9:
                return 138736;
            case 10:
                return 151136;
            case 11:
                return 180093;
            case 12:
                return 184515;
            case 13:
                return 184738;
            case 14:
                return 187314;
            case 15:
                return 202471;
            case 16:
                return 202973;
            case 17:
                return 204327;
            case 18:
                return 206533;
            case 19:
                return 0;
            case 20:
                return 0;
            case 21:
                return 13718;
            case 22:
                return 14169;
            case 23:
                return 0;
            case 24:
                return 2140;
            case 25:
                return 0;
            case 26:
                return 0;
            case 27:
                return 19309;
            case 28:
                return 25743;
            case 29:
                return 0;
            case 30:
                return 7045;
            case 31:
                return 0;
            case 32:
                return 4110;
            case 33:
                return 4326;
            case 34:
                return 0;
            case 35:
                return 0;
            case 36:
                return 1164;
            case 37:
                return 0;
            case 38:
                return 40980;
            case 39:
                return 46208;
            case 40:
                return 0;
            case 41:
                return 0;
            case 42:
                return 0;
            case 43:
                return 0;
            case 44:
                return 49032;
            case 45:
                return 0;
            case 46:
                return 4521;
            case 47:
                return 0;
            case 48:
                return 4910;
            case 49:
                return 0;
            case 50:
                return 0;
            case 51:
                return 0;
            case 52:
                return 75;
            case 53:
                return 414;
            case 54:
                return 1303;
            case 55:
                return 1945;
            case 56:
                return 2222;
            case 57:
                return 2430;
            case 58:
                return 2618;
            case 59:
                return 2741;
            case 60:
                return 2985;
            case 61:
                return 3268;
            case 62:
                return 3411;
            case 63:
                return 3755;
            case 64:
                return 4144;
            case 65:
                return 4604;
            case 66:
                return 4769;
            case 67:
                return 4934;
            case 68:
                return 5110;
            case 69:
                return 5472;
            case 70:
                return 6237;
            default:
                return -1;
        }
    }

    static final void setGradient(int col1, int col2, int y1, int y2, int step)
    {
        // Vertical gradient across the full 240 px screen width.
        setGradientRange(col1, col2, 0, 240, y1, y2, step);
    }

    // colour channels are kept in 8.8 fixed point
    static final void setGradientRange(int col1, int col2, int x1, int x2, int y1, int y2, int step)
    {
        // An empty span returns before any state changes, so the previous gradient settings stay
        // in place. The span must be at least one step tall, since gradient_steps is used as a
        // divisor below.
        if (y1 == y2) return;
        // Each channel is placed as value * 256: red 0xFF0000 >> 8 gives 0xFF00, green already
        // sits there, and blue << 8 gives the same scale. This keeps fractional steps between
        // bands.
        gradient_r1 = (col1 & 0xFF0000) >> 8;
        gradient_g1 = (col1 & 0x00FF00);
        gradient_b1 = (col1 & 0x0000FF) << 8;
        gradient_r2 = (col2 & 0xFF0000) >> 8;
        gradient_g2 = (col2 & 0x00FF00);
        gradient_b2 = (col2 & 0x0000FF) << 8;
        // A step of 0 would give zero-height bands and an endless loop in the drawers, so it is
        // treated as 1.
        gradient_step = (step == 0) ? 1 : step;
        gradient_x1 = x1;
        gradient_x2 = x2;
        gradient_y1 = y1;
        gradient_y2 = y2;
        // Bands and per-band deltas. For example red 255 down to 0 over 100 rows with step 10
        // gives 10 bands and a delta of 0xFF00 / 10 = 6528, which is 25.5 levels per band.
        gradient_steps = (gradient_y2 - gradient_y1) / gradient_step;
        gradient_delta_r = (gradient_r1 - gradient_r2) / gradient_steps;
        gradient_delta_g = (gradient_g1 - gradient_g2) / gradient_steps;
        gradient_delta_b = (gradient_b1 - gradient_b2) / gradient_steps;
    }

    static final void drawGradient()
    {
        // Paints the gradient prepared by setGradientRange onto screen. Band i uses the start
        // colour minus i deltas, so the last band stops one delta before the end colour.
        int r = gradient_r1;
        int g = gradient_g1;
        int b = gradient_b1;
        for (int y = gradient_y1; y < gradient_y2; y += gradient_step)
        {
            // >> 8 drops the fractional part and gives the channel back in 0..255.
            screen.setColor(r >> 8, g >> 8, b >> 8);
            screen.fillRect(gradient_x1, y, gradient_x2 - gradient_x1, gradient_step);
            r -= gradient_delta_r;
            g -= gradient_delta_g;
            b -= gradient_delta_b;
        }
    }

    static final void drawTitleBar(int idx, int y1, int y2)
    {
        // Draws a three-colour title band with 6 px white borders above and below. Theme indexes
        // -1, 5 and 6 become 0, because the colour arrays hold only five entries.
        if (idx < 0 || idx == 5 || idx == 6) idx = 0;
        drawBand(0xFFFFFF, 6, bg_theme_top[idx], bg_theme_mid[idx], bg_theme_bottom[idx], y1, y2, 1);
    }

    // the middle colour is the per-channel average of the two outer colours
    static final void drawFooterBar(int idx, int y1, int y2)
    {
        if (idx < 0 || idx == 5 || idx == 6) idx = 0;
        // The middle colour adds the shared bits to half of the differing bits. Masking with
        // 0xFEFEFE before the shift keeps the low bit of one channel from sliding into the next.
        // For example 0x000000 and 0x0000FF give 0x7F.
        drawBand(0xFFFFFF, 0, bg_theme_mid[idx], (int) ((((bg_theme_mid[idx] ^ bg_theme_bottom[idx]) & 0xFFFEFEFEL) >> 1) + (bg_theme_mid[idx] & bg_theme_bottom[idx])), bg_theme_bottom[idx], y1, y2, 2);
        // Frame lines outside the gradient: the theme colours on the outer rows y1-2 and y2+1, and
        // black on the inner rows y1-1 and y2.
        screen.setColor(bg_theme_mid[idx]);
        screen.drawLine(0, y1 - 2, 240, y1 - 2);
        screen.setColor(bg_theme_bottom[idx]);
        screen.drawLine(0, y2 + 1, 240, y2 + 1);
        screen.setColor(0);
        screen.drawLine(0, y1 - 1, 240, y1 - 1);
        screen.drawLine(0, y2, 240, y2);
    }

    static final void drawAltBar(int idx, int y1, int y2)
    {
        // Same band and frame layout as drawFooterBar, using the alternate colour pair and drawing
        // all four frame lines in white.
        if (idx < 0 || idx == 5 || idx == 6) idx = 0;
        drawBand(0xFFFFFF, 0, bg_alt_top[idx], (int) ((((bg_alt_top[idx] ^ bg_alt_bottom[idx]) & 0xFFFEFEFEL) >> 1) + (bg_alt_top[idx] & bg_alt_bottom[idx])), bg_alt_bottom[idx], y1, y2, 2);
        screen.setColor(0xFFFFFF);
        screen.drawLine(0, y1 - 2, 240, y1 - 2);
        screen.drawLine(0, y2 + 1, 240, y2 + 1);
        screen.drawLine(0, y1 - 1, 240, y1 - 1);
        screen.drawLine(0, y2, 240, y2);
    }

    static final void drawBand(int borderCol, int borderH, int col1, int col2, int col3, int y1, int y2, int step)
    {
        // Splits y1..y2 at the midpoint into two gradients, col1 to col2 and then col2 to col3,
        // with borderH rows of borderCol above y1 and from y2 down. For example y1 151 and y2 238
        // give mid 151 + 43 = 194. A band too thin to have a midpoint strictly inside gets only
        // the borders.
        int mid = y1 + ((y2 - y1) >> 1);
        screen.setColor(borderCol);
        screen.fillRect(0, y1 - borderH, 240, borderH);
        if (y1 < mid && mid < y2)
        {
            setGradient(col1, col2, y1, mid, step);
            drawGradient();
            setGradient(col2, col3, mid, y2, step);
            drawGradient();
        }
        screen.setColor(borderCol);
        screen.fillRect(0, y2, 240, borderH);
    }

    static final void fillGradientRect(Graphics g, int col1, int col2, int y1, int y2, int step)
    {
        // Same band loop as drawGradient, but painted onto the given Graphics instead of the
        // shared screen, so it also works for callers that hold their own Graphics.
        setGradient(col1, col2, y1, y2, step);
        int r = gradient_r1;
        int gr = gradient_g1;
        int b = gradient_b1;
        for (int y = gradient_y1; y < gradient_y2; y += gradient_step)
        {
            g.setColor(r >> 8, gr >> 8, b >> 8);
            g.fillRect(gradient_x1, y, gradient_x2 - gradient_x1, gradient_step);
            r -= gradient_delta_r;
            gr -= gradient_delta_g;
            b -= gradient_delta_b;
        }
    }

    public static final void resetAll()
    {
        // Each sheet's images are cleared before the array reference is dropped.
        for (int i = 0; sprites != null && i < sprites.length; i++)
        {
            if (sprites[i] != null) sprites[i].images = null;
        }
        sprites = null;
        spriteIds = null;
        objects = null;
        objectIds = null;
        // Per-screen arrays, audio and the sprite cache are released before the counts are zeroed.
        clearArrays();
        stopSound();
        clearPlayer();
        extraCount = 0;
        extraObjects = null;
        soundOffsets = null;
        SpriteSheet.releaseCache();
        // With every count at 0 and loadIndex 0, the next stepLoad starts a fresh list once the
        // caller has filled in new id arrays and counts. firstSprites and secondSprites keep their
        // sheets here.
        loadIndex = 0;
        firstCount = 0;
        secondCount = 0;
        spriteCount = 0;
        dataCount = 0;
        objectCount = 0;
        showLoadProgress = true;
    }

    /** Frees what resetAll frees; all also drops the sheets that resetAll keeps. */
    public static final void releaseResources(boolean all)
    {
        // resetAll runs first, so every count is zero afterwards in both cases.
        resetAll();
        if (all)
        {
            firstSprites = null;
            secondSprites = null;
        }
    }

    public static final void clearArrays()
    {
        dateDigits = null;
        timeCache = null;
        stringCache = null;
    }

    /** Loads one resource per call; returns true once everything is loaded. */
    public static final boolean stepLoad()
    {
        // Load order is first list, second list, sprite list, data, objects, then extras;
        // loadIndex counts through all of them. A negative loadIndex loads nothing and only moves
        // the counter on.
        if (loadIndex >= 0)
        {
            if (loadIndex == 0)
            {
                // The total is fixed on the first call. firstSprites is only created when missing,
                // so sheets kept from an earlier load are not thrown away.
                loadTotal = firstCount + secondCount + spriteCount + dataCount + objectCount + extraCount;
                if (firstCount > 0 && firstSprites == null)
                    firstSprites = new SpriteSheet[firstCount];
                if (secondCount > 0)
                    secondSprites = new SpriteSheet[secondCount];
                if (spriteCount > 0)
                    sprites = new SpriteSheet[spriteCount];
                if (dataCount > 0)
                    dataBytes = new Object[dataCount];
                if (objectCount > 0)
                    objects = new Object[objectCount];
                if (extraCount > 0)
                    extraObjects = new Object[extraCount];
            }
            // last tells loadResource that this is the final read, so it closes the file.
            boolean last = (loadIndex == loadTotal - 1);
            if (loadIndex < firstCount + secondCount + spriteCount)
            {
                SpriteSheet[] arr;
                int idx;
                int[] ids;
                if (loadIndex < firstCount)
                {
                    idx = loadIndex;
                    ids = firstIds;
                    arr = firstSprites;
                }
                else if (loadIndex < firstCount + secondCount)
                {
                    idx = loadIndex - firstCount;
                    ids = secondIds;
                    arr = secondSprites;
                }
                else
                {
                    idx = loadIndex - firstCount - secondCount;
                    ids = spriteIds;
                    arr = sprites;
                }
                int resId;
                // A negative id or a slot that is already filled is skipped. This lets kept sheets
                // and placeholder entries pass without reading anything.
                if ((resId = ids[idx << 1]) >= 0 && arr[idx] == null)
                {
                    arr[idx] = new SpriteSheet(loadResource(resId, last), 0);
                    // Some loads adjust other sheets: id 14 attaches the message box animation to
                    // firstSprites[11], and ids 1, 8 and 10 set line spacing on fonts held in
                    // firstSprites. This assumes those sheets already sit at those slots in the
                    // first list.
                    if (resId == 14)
                        startSequence(firstSprites[11]);
                    if (resId == 1)
                        firstSprites[0].lineSpacing = 3;
                    if (resId == 8)
                        firstSprites[5].lineSpacing = 6;
                    if (resId == 10)
                        firstSprites[3].lineSpacing = 7;
                    if (resId == 10)
                        arr[idx].altMode = true;

                    // The second value of each id pair is passed to init. Ids in the first set
                    // pass true, ids in the second set use initWithMode with 5, and all others
                    // pass false. Ids 5 and 8 are in both sets and take the first branch.
                    if (resId == 5 || resId == 6 || resId == 1 || resId == 7 || resId == 24 || resId == 26 || resId == 40 ||
                            resId == 29 || resId == 9 || resId == 10 || resId == 8)
                        arr[idx].init(ids[(idx << 1) + 1], true);
                    else if (resId == 17 || resId == 38 || resId == 39 || resId == 37 || resId == 27 || resId == 8 || resId == 5)
                        arr[idx].initWithMode(ids[(idx << 1) + 1], true, 5);
                    else arr[idx].init(ids[(idx << 1) + 1], false);
                }
                // SpriteSheet.finishLoading runs once, right after the last sheet of the three
                // sprite lists.
                if (loadIndex == firstCount + secondCount + spriteCount - 1)
                    SpriteSheet.finishLoading();
            }
            else if (loadIndex < loadTotal)
            {
                int offset;
                int idx;
                int[] ids;
                Object[] objs;
                // offset counts from the first non-sprite resource and selects the data, object or
                // extra list.
                if ((offset = loadIndex - firstCount - secondCount - spriteCount) < dataCount)
                {
                    idx = offset;
                    ids = dataIds;
                    objs = dataBytes;
                }
                else if (offset < dataCount + objectCount)
                {
                    idx = offset - dataCount;
                    ids = objectIds;
                    objs = objects;
                }
                else
                {
                    idx = offset - dataCount - objectCount;
                    ids = extraIds;
                    objs = extraObjects;
                }

                int resId = ids[idx];
                // Data slot 0 is a string table. Every entry is decoded into strings and the raw
                // bytes are not kept.
                if (offset < dataCount && idx == 0)
                {
                    byte[] data;
                    int cnt;
                    strings = new String[cnt = readIndexCount(data = loadResource(resId, last))];
                    for (int index = 0; index < cnt; index++)
                        strings[index] = readStringEntry(data, index);
                }
                else if (offset < dataCount && idx == 1)
                {
                    byte[] data;
                    int length;
                    // Data slot 1 becomes pairTable at two bytes per big-endian value; bytes 0x01
                    // and 0x2C give 300. An odd trailing byte is left out of the array length.
                    pairTable = new int[(length = (data = loadResource(resId, last)).length) >> 1];
                    for (int index = 0; index < length; index += 2)
                        pairTable[index >> 1] = ((data[index] & 0xFF) << 8) + (data[index + 1] & 0xFF);
                }
                else
                    objs[idx] = loadResource(resId, last);
            }
        }
        // Once the counter passes the total, finishLoad hands the extras to the sound code and
        // true ends the loading loop.
        if (++loadIndex >= loadTotal)
        {
            finishLoad();
            return true;
        }
        return false;
    }

    public static final void drawPercent(Graphics g, int percent)
    {
        // Full-screen loading view: black fill, footer band, two meter frames and the percentage.
        g.setClip(0, 0, 240, 350);
        g.setColor(0);
        g.fillRect(0, 0, 240, 350);
        drawFooterBar(currentSection, 151, 238);
        if (firstSprites != null)
        {
            if (firstSprites[2] != null)
            {
                firstSprites[2].drawFrame(g, 0, 120, 175, 0, 0, 0);
                // The second frame number grows from 16 to 30 as percent goes from 0 to 100, so
                // 50% draws frame 16 + 7 = 23.
                firstSprites[2].drawFrame(g, 16 + percent * 14 / 100, 120, 175, 0, 0, 0);
            }
            if (firstSprites[0] != null)
            {
                firstSprites[0].setPalette(6);
                firstSprites[0].drawString(g, "" + percent + "%", 120, 175, 17);
            }
            // The strings may not be loaded yet, so index 207 is checked before it is used.
            if (firstSprites[0] != null && strings != null && strings[207] != null)
            {
                firstSprites[0].setPalette(6);
                firstSprites[0].drawString(g, strings[207], 120, 231, 3);
            }
        }
    }

    public static final void drawLoadProgress(Graphics g)
    {
        if (showLoadProgress)
        {
            int tot = loadTotal;
            // When the total is not known yet, the view assumes four more items so the bar still
            // moves. For example loadIndex 2 then shows 2 * 100 / 6 = 33%.
            if (tot <= 0) tot = loadIndex + 4;
            int pct = loadIndex * 100 / tot;
            drawPercent(g, pct > 100 ? 100 : pct);
        }
    }

    public static final void drawPrompt(Graphics g, String text)
    {
        // Draws the backdrop, the top strip and a title for the running state. State 8 gets only
        // the backdrop. States 13, 14 and 140, and rounds that are over, leave out the language
        // frame from secondSprites[0].
        fillGradientRect(g, backdropTopColor, backdropBottomColor, 0, 350, 10);
        if (stateQueue[queueHead] != 8)
        {
            drawHeaderStrip(currentSection, true);
            if (stateQueue[queueHead] != 13 && stateQueue[queueHead] != 14 && stateQueue[queueHead] != 140 && !roundOver)
            {
                secondSprites[0].drawFrame(g, languageIndex, 2, 3, 0, 0, 0);
            }
        }
        // The title x is 111 by default, and 120 for states 140, 141 and those below 15 unless
        // state 40 is queued next. Game states 15..29, 40 and 10 then move it 8 px right, so state
        // 20 draws at 119 and state 10 at 128.
        int px = 111;
        if ((stateQueue[queueHead] == 141 || stateQueue[queueHead] == 140 || stateQueue[queueHead] < 15)
                && stateQueue[(queueHead + 1) % 32] != 40)
            px = 120;
        int state;
        if ((state = stateQueue[queueHead]) != 8)
        {
            firstSprites[0].setPalette(6);
            if (state >= 15 && state <= 29 || state == 40 || state == 10)
                px += 8;
            firstSprites[0].drawString(g, text, px, 6, 1);
        }
    }

    /**
     * When the framesDrawn bit in mask is set and play is not paused, offsetY is added to y and
     * flags are passed to drawFrame. framesDrawn counts frames, so mask 8 toggles every 8 frames.
     */
    public static final void drawSpriteOffset(SpriteSheet s, int frame, int x, int y, int offsetY, int flags, int mask)
    {
        // With mask 8 the sprite shifts for 8 frames and then rests for 8. While paused it always
        // rests, so nothing bobs.
        if ((framesDrawn & mask) != 0 && !paused)
        {
            s.drawFrame(screen, frame, x, y + offsetY, flags, 0, 0);
            return;
        }
        s.drawFrame(screen, frame, x, y, 0, 0, 0);
    }

    public static final void drawVerdictPanel(boolean correct)
    {
        // Draws the right or wrong verdict animation from firstSprites[9]. For a right answer it
        // also draws a white box with up to two lines: a speed remark (string 156 for too slow,
        // 155 for too fast) and the streak on every fifth answer.
        int anim = correct ? 1 : 0;
        // restartVerdictAnim is set by every answer, so the panel animation restarts once per answer.
        if (restartVerdictAnim)
        {
            firstSprites[9].setAnim(anim, false);
            restartVerdictAnim = false;
        }
        screen.setClip(0, 0, 240, 350);
        // py starts at 175 and becomes 177, the first text row. A speed line pushes the streak
        // line down 12 px to 189.
        int py = 175;
        if (correct)
        {
            firstSprites[9].drawAnim(screen, 120, 154, 0, 0, 0);
            int dir = answerSpeed;
            // A streak of 10 together with a speed remark gives two lines, so the box is 2 * 12 +
            // 5 = 29 px tall.
            boolean milestone = streak > 0 && streak % 5 == 0;
            int lines = 0;
            if (dir != 0) ++lines;
            if (milestone) ++lines;
            if (lines > 0)
            {
                screen.setColor(0xFFFFFF);
                py++;
                screen.fillRect(55, 172, 130, lines * 12 + 5);
                screen.setColor(0);
                screen.drawRect(55, 172, 129, lines * 12 + 5);
                firstSprites[0].setPalette(6);
                py++;
                if (dir == -1)
                {
                    firstSprites[0].drawString(screen, strings[156], 120, 177, 17);
                    py += 12;
                }
                else if (dir == 1)
                {
                    firstSprites[0].drawString(screen, strings[155], 120, 177, 17);
                    py += 12;
                }
                if (milestone)
                    firstSprites[0].drawString(screen, streak + " " + strings[157], 120, py, 17);
            }
        }
        else
        {
            firstSprites[9].drawAnim(screen, 120, 154, 0, 0, 0);
        }
        // In the extra rounds, once none are left and the animation has finished, the round is
        // stored and the queue moves on.
        if (firstSprites[9].isAnimDone() && roundOver && roundsLeft == 0)
        {
            endRound();
            requestAdvance();
        }
    }

    public static final void drawResultBox()
    {
        // Sizes a box from the measured width of strings[90]: twice that width and six text lines
        // tall, centred at 120,175. The text is then wrapped inside it.
        screen.setClip(0, 0, 240, 350);
        firstSprites[3].setPalette(4);
        firstSprites[3].measureText(strings[90]);
        int w = SpriteSheet.textWidth << 1;
        int h = SpriteSheet.textHeight * 6;
        MiniGames.drawBandedRect(screen, bg_theme_top[currentSection], 120 - SpriteSheet.textWidth, 175 - h / 2, w, h, 50);
        screen.setColor(0);
        screen.drawRect(120 - SpriteSheet.textWidth, 175 - h / 2, w - 1, h - 1);
        firstSprites[3].drawWrappedText(screen, strings[90], 120, 175, 216, 175, -1, true);
        // -5 lies outside the range drawHints shows, so both soft key hints are cleared.
        setSoftKeyHints(-5, -5);
    }

    public static final void drawGraph(int orgX, int orgY, int maxW, int maxH, boolean axisX, boolean axisY, int stepCountX, int stepCountY, int endOffsetX, int endOffsetY, boolean useBg, int xLabelStart, int yLabelMode, String xLabel, String yLabel)
    {
        // Origin orgX,orgY is the bottom-left corner of the plot; values rise upwards, so higher
        // points have smaller y. The arrow tips are kept in axisRight and axisTop.
        axisRight = orgX + maxW + endOffsetX;
        axisTop = orgY - maxH - endOffsetY;

        if (useBg)
        {
            screen.setColor(-1);
            screen.fillRect(orgX, orgY - maxH - 2, maxW + 3, maxH + 2);
            screen.setColor(11331071);
            for (int i = 0; i <= stepCountX; i++)
            {
                screen.drawLine(orgX + 1 + maxW / stepCountX * i, orgY - 1, orgX + 1 + maxW / stepCountX * i, orgY - maxH - 1);
            }
            for (int i = 0; i <= stepCountY; i++)
            {
                screen.setColor(11331071);
                screen.drawLine(orgX + 1, orgY - 1 - maxH / stepCountY * i, orgX + maxW, orgY - 1 - maxH / stepCountY * i);
                screen.setColor(0);
                // Black dots mark each grid crossing on top of the light lines.
                for (int j = 0; j <= stepCountX; j++)
                    screen.drawLine(orgX + 1 + maxW / stepCountX * j, orgY - 1 - maxH / stepCountY * i, orgX + 1 + maxW / stepCountX * j, orgY - 1 - maxH / stepCountY * i);
            }
        }
        screen.setColor(0);
        // The axes sit one pixel outside the plot area. The short strokes near axisRight and
        // axisTop form the arrowheads.
        screen.drawLine(orgX - 1, orgY + 1, orgX - 1, axisTop);
        screen.drawLine(orgX - 1, orgY + 1, axisRight, orgY + 1);
        screen.drawLine(axisRight - 1, orgY, axisRight - 1, orgY + 2);
        screen.drawLine(axisRight - 2, orgY - 1, axisRight - 2, orgY + 3);
        screen.drawLine(orgX - 2, axisTop + 1, orgX, axisTop + 1);
        screen.drawLine(orgX - 3, axisTop + 2, orgX + 1, axisTop + 2);

        screen.setColor(9348032);

        if (axisX)
        {
            firstSprites[0].setPalette(6);
            for (int i = 0; i <= stepCountX; i++)
            {
                screen.fillRect(orgX + 1 + i * (maxW / stepCountX), orgY + 3, 1, 2);
                if (xLabelStart >= 0)
                    firstSprites[0].drawNumber(screen, xLabelStart + i, orgX + 1 + i * (maxW / stepCountX), orgY + 6, 17);
            }
            firstSprites[0].drawString(screen, xLabel, axisRight + 1, orgY + 1, 6);
        }
        if (axisY)
        {
            firstSprites[0].setPalette(6);
            int step;
            // Y ticks are at least 14 px apart so their labels do not overlap. With a small maxH
            // this pushes the upper ticks above the plot area.
            if ((step = maxH / stepCountY) < 14) step = 14;
            for (int j = 0; j <= stepCountY; j++)
            {
                screen.fillRect(orgX - 4, orgY - 1 - j * step, 2, 1);
                if (j > 0)
                {
                    // Label mode 1 draws frames 8 - j from sprites[0] beside the ticks; mode 2
                    // draws 20, 40, 60 and so on for j = 1, 2, 3. Tick 0 gets no label.
                    if (yLabelMode == 1)
                    {
                        sprites[0].drawFrame(screen, 8 - j, orgX - 4 - 1 - 7, orgY - 1 - j * step, 0, 0, 0);
                    }
                    else if (yLabelMode == 2)
                        firstSprites[0].drawNumber(screen, 20 + (j - 1) * 20, orgX - 4 - 1, orgY - j * step, 10);
                }
            }
            firstSprites[0].measureText(yLabel);
            int vl;
            // The y label is centred on the axis but kept at least 8 px from the left edge.
            if ((vl = orgX - SpriteSheet.textWidth / 2) < 8)
                vl = 8;
            firstSprites[0].drawString(screen, yLabel, vl, axisTop - 1, 36);
        }
    }

    public static final boolean drawGamePage(int page)
    {
        // Draws a game's intro page: a title from strings[205] or [206] plus the section name, the
        // game name at strings[section * 3 + game], and the description at 158 + section * 3 +
        // game, paged by page. It returns true while more pages follow.
        screen.setClip(0, 0, 240, 350);
        screen.setColor(0);
        screen.fillRect(0, 0, 240, 350);
        screen.setColor(16750848);
        drawFooterBar(currentSection, 72, 278);
        firstSprites[0].setPalette(6);
        drawBlinkText(firstSprites[0], 120, 314, 3);
        int textIdx = 205;
        // Languages 5 and 6 use a different title prefix for section 3.
        if ((languageIndex == 6 || languageIndex == 5) && currentSection == 3)
            textIdx = 206;

        firstSprites[0].drawString(screen, strings[textIdx] + strings[58 + currentSection], 120, 81, 17);
        firstSprites[3].setPalette(4);
        firstSprites[3].drawString(screen, strings[currentSection * 3 + sectionSub], 120, 99, 17);
        if (!isTimedMode && specialMode != 1 || (currentSection != 0 || sectionSub != 0) && (currentSection != 3 || sectionSub != 0) && (currentSection != 3 || sectionSub != 3))
        {
            return firstSprites[0].drawWrappedText(screen, strings[158 + currentSection * 3 + sectionSub], 120, 195, 186, 130, page, true) > 0;
        }
        // In timed mode or special mode 1, the first game of section 0 takes its text from string
        // 686 and that of section 3 from 684, wrapped at the full 240 px width.
        int intro = -1;
        if (currentSection == 0 && sectionSub == 0)
            intro = 686;
        if (currentSection == 3 && sectionSub == 0)
            intro = 684;
        return firstSprites[0].drawWrappedText(screen, strings[intro], 120, 195, 240, 130, page, true) > 0;
    }

    public static final void drawRoundRect(int cx, int y, int w, int h, int r, int col)
    {
        // Fills a rounded box by stacking r rectangles that grow wider as they get shorter, then
        // outlines it in dark grey with diagonal corners. cx is the left x of the body. With r 2,
        // inset 0 covers (cx, y-2, w, h+2) and inset 1 covers (cx-1, y-1, w+2, h).
        screen.setColor(col);
        for (int inset = 0; inset < r; inset++)
            screen.drawRect(cx - inset, y - r + inset, w + inset * 2, h + (r - inset * 2));
        screen.setColor(0x444444);
        screen.drawLine(cx - r, y + h - r, cx - r, y);
        screen.drawLine(cx - r, y, cx + 1, y - r - 1);
        screen.drawLine(cx + 1, y - r - 1, cx + w - 1, y - r - 1);
        screen.drawLine(cx + w - 1, y - r - 1, cx + w + r, y);
        screen.drawLine(cx + w + r, y, cx + w + r, y + h - r);
        screen.drawLine(cx + w + r, y + h - r, cx + w - 1, y + h + 1);
        screen.drawLine(cx + w - 1, y + h + 1, cx + 1, y + h + 1);
        screen.drawLine(cx + 1, y + h + 1, cx - r, y + h - r);
    }

    /**
     * An editing slot blinks between palette and 6 + palette, 10 frames each. A pressed key
     * resets frameCounter so the highlight shows steadily right after input. menuFlash shifts the
     * slot 1 px.
     */
    public static final void drawTallSlot(int cx, int y, int palette, boolean editing)
    {
        if (editing && menuFlash)
        {
            cx++;
            y++;
        }
        if ((pressedKeys | heldKeys) != 0)
            frameCounter = 0;
        // A slot that is not being edited always uses 6 + palette. An editing slot uses the base
        // palette for 10 of every 20 frames.
        firstSprites[15].setPalette(editing && frameCounter % 20 < 10 ? palette : 6 + palette);
        firstSprites[15].drawFrame(screen, 1, cx, y, 0, 0, 0);
        drawRoundRect(cx - 110, y, 220, 41, 2, 0xEEEEEE);
    }

    /**
     * This is the same as drawTallSlot with frame 2 and a 20 px tall frame.
     */
    public static final void drawSlot(int cx, int y, int palette, boolean editing)
    {
        if (editing && menuFlash)
        {
            cx++;
            y++;
        }
        if ((pressedKeys | heldKeys) != 0)
            frameCounter = 0;
        firstSprites[15].setPalette(editing && frameCounter % 20 < 10 ? palette : 6 + palette);
        firstSprites[15].drawFrame(screen, 2, cx, y, 0, 0, 0);
        drawRoundRect(cx - 110, y, 220, 20, 2, 0xEEEEEE);
    }

    /**
     * This is the same as drawTallSlot with frame 3 and a narrower, 140 px frame.
     */
    public static final void drawNarrowSlot(int cx, int y, int palette, boolean editing)
    {
        if (editing && menuFlash)
        {
            cx++;
            y++;
        }
        if ((pressedKeys | heldKeys) != 0)
            frameCounter = 0;
        firstSprites[15].setPalette(editing && frameCounter % 20 < 10 ? palette : 6 + palette);
        firstSprites[15].drawFrame(screen, 3, cx, y, 0, 0, 0);
        drawRoundRect(cx - 70, y, 140, 20, 2, 0xEEEEEE);
    }

    public static final void drawHeaderStrip(int idx, boolean material)
    {
        // A 20 px colour strip between a 2 px white top line and a 3 px white line below it.
        if (GameMenus.monochrome)
            idx = 0;
        screen.setColor(headerColors[idx]);
        screen.fillRect(0, 2, 240, 20);
        screen.setColor(0xFFFFFF);
        screen.fillRect(0, 0, 240, 2);
        screen.fillRect(0, 22, 240, 3);
    }

    public static final void setTimer(int timerType, int duration)
    {
        // elapsed restarts at 0, so a new duration counts from now.
        timerMode = timerType;
        timerSeconds = duration;
        timerElapsed = 0;
    }

    /** @param forceTick ticks even while the timer state is paused, and at full speed in bullet time. */
    public static final boolean updateTimer(boolean forceTick)
    {
        // Timer state 0 never ticks. Paused state 2 ticks only when forced.
        if (timerState == 0 || (timerState == 2 && !forceTick))
            return false;
        // Whole seconds left, rounded up by the integer division: 30 s with 14500 ms elapsed gives
        // 30 - 14 = 16.
        int remaining = timerSeconds - timerElapsed / 1000;
        long dt = frameDelta;
        if (timerState == 3 && !forceTick)
            dt = frameDelta >> 1;
        switch (timerMode)
        {
            case 1:
                // Below 16 s sound 1, and at 5 s or less sound 0, is requested on every tick.
                // playSound ignores a request for a clip that is already playing, so it is not
                // restarted each frame.
                if (remaining <= 5)
                    playSound(0);
                else if (remaining <= 15)
                    playSound(1);
                if (!timerPaused)
                    timerElapsed = (int) (timerElapsed + dt);
                // Time is up once elapsed exceeds the duration in ms. Normal play (specialMode 0)
                // then counts and saves a section play, and true reports the end.
                if (timerElapsed > timerSeconds * 1000)
                {
                    playSound(2);
                    if (specialMode == 0)
                    {
                        incrementPlayCount();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public static final void drawTimer()
    {
        int trem;

        // Draws the remaining seconds as two digit frames from firstSprites[6] at x 2 and 17,
        // never going below 0.
        switch (timerMode)
        {
            case 0:
                return;

            case 1:
            case 2:
            case 3:
                if ((trem = timerSeconds - timerElapsed / 1000) < 0)
                    trem = 0;
                boolean hide = false;
                // In the last 15 seconds the digits blink: bit 0x200 of the elapsed ms hides them
                // for 512 ms of every 1024.
                if (trem <= 15)
                {
                    firstSprites[7].setPalette(2);
                    if ((timerElapsed & 0x200) == 0)
                        hide = true;
                }
                else
                    firstSprites[7].setPalette(3);
                if (!hide)
                {
                    firstSprites[6].drawFrame(screen, trem / 10, 2, 11, 0, 0, 0);
                    firstSprites[6].drawFrame(screen, trem % 10, 17, 11, 0, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    public static final void startSequence(SpriteSheet sprite)
    {
        // The step arrays are created on first use only: 10 animation steps and 3 pending texts.
        if (sequenceIds == null)
        {
            sequenceIds = new int[10];
            sequenceCounts = new int[10];
            pendingStrings = new String[3];
        }
        currentSprite = sprite;
        resetMessageBox();
    }

    public static final void resetSequence()
    {
        seqIndex = 0;
        seqLength = 0;
        seqRemaining = 0;
    }

    public static final void resetMessageBox()
    {
        // Back to the defaults for a new message: position and target 0,0, deltas 1, the default
        // fonts and palettes, and no steps or pending texts. Callers then add steps and call
        // startFirstStep.
        resetSequence();
        curX = 0;
        curY = 0;
        targetX = 0;
        targetY = 0;
        active = true;
        deltaX = 1;
        deltaY = 1;
        labelSprite = firstSprites[3];
        labelPalette = 4;
        valueSprite = firstSprites[0];
        valuePalette = 6;
        pendingIndex = 0;
        seqLength = 0;
    }

    public static final void addSequenceStep(int animId, int repeatCount)
    {
        // Appends an animation with its repeat count; at most 10 fit between resets. A count of 0
        // makes runSequence loop that step forever, so it is normally the last one.
        sequenceIds[seqLength] = animId;
        sequenceCounts[seqLength] = repeatCount;
        seqLength++;
    }

    public static final void startFirstStep()
    {
        // The first play starts now, so count 2 leaves one replay. A count of 0 gives -1, which
        // runSequence never reaches because it only counts steps with a positive count.
        seqIndex = 0;
        seqRemaining = sequenceCounts[seqIndex] - 1;
        currentSprite.setAnim(sequenceIds[seqIndex], false);
    }

    public static final void runSequence(Graphics g, int x, int y)
    {
        // Whenever the animation finishes, a step with plays left replays, a finished step moves
        // on to the next one, and a step with count 0 restarts itself. For steps (7,1),(8,1),(0,0)
        // this plays 7, then 8, then loops 0.
        if (!active) return;
        if (currentSprite.isAnimDone())
        {
            if (sequenceCounts[seqIndex] > 0)
            {
                if (seqRemaining == 0)
                {
                    seqIndex++;
                    seqRemaining = sequenceCounts[seqIndex] - 1;
                }
                else
                {
                    seqRemaining--;
                }
            }
            currentSprite.setAnim(sequenceIds[seqIndex], false);
        }
        currentSprite.drawAnim(g, x, y, 0, 0, 0);
    }

    public static final void setPosition(int x, int y)
    {
        // Jumps straight to x,y with no glide; a later setTarget starts from here.
        targetX = x;
        curX = x;
        targetY = y;
        curY = y;
    }

    public static final void setTarget(int x, int y)
    {
        // Starts a glide. The deltas are the distances to cover, and stepPosition halves them
        // every frame.
        targetX = x;
        targetY = y;
        if (curX > targetX)
            deltaX = curX - targetX;
        else
            deltaX = targetX - curX;
        if (curY > targetY)
            deltaY = curY - targetY;
        else
            deltaY = targetY - curY;
    }

    /**
     * keepTextPage is true when the same texts are set again each frame, which keeps the current
     * page.
     */
    public static final void setLabels(String newLabel, String newValue)
    {
        // An empty label is also set through here, for example by nextPending with "".
        label = newLabel;
        value = newValue;
        if (!keepTextPage)
            textPage = 0;
    }

    public static final void setLabelSprite(SpriteSheet sprite, int frame)
    {
        // The second argument becomes the label palette.
        labelSprite = sprite;
        labelPalette = frame;
    }

    public static final void setSliderBounds(int min, int max)
    {
        // The box opens between min and max. sliderRange starts as the gap between them, which
        // drawLabelBox uses to open the box from the middle.
        sliderMin = min;
        sliderMax = max;
        sliderRange = sliderMax - sliderMin;
    }

    public static final String getValueText()
    {
        // Returns the body text last set by setLabels.
        return value;
    }

    // moves the current position halfway towards the target
    public static final void stepPosition()
    {
        // The halving works in whole pixels, so the last pixel is reached when the delta shifts to
        // 0. From 0 to 70 the path is 35, 53, 62, 66, 68, 69, 70 over seven calls.
        if (curX < targetX)
        {
            deltaX >>= 1;
            curX = targetX - deltaX;
        }
        else if (curX > targetX)
        {
            deltaX >>= 1;
            curX = targetX + deltaX;
        }

        if (curY < targetY)
        {
            deltaY >>= 1;
            curY = targetY - deltaY;
        }
        else if (curY > targetY)
        {
            deltaY >>= 1;
            curY = targetY + deltaY;
        }
    }

    public static final void drawLabelBox(Graphics g, int bgColor, int align)
    {
        // Draws the message box: a themed band that opens over several frames, the title, the body
        // below it paged by textPage, then the character at curX, curY - 2. Themes -1, 5 and 6 map
        // to 0, and monochrome or tutorial mode forces theme 0.
        if (bgColor < 0 || bgColor == 5 || bgColor == 6)
            bgColor = 0;
        if (!active) return;
        int top = sliderMin;
        int bottom = sliderMax;
        // Opening sequence with min 6 and max 181: frame 1 has top 181 above bottom 6, so only
        // borders appear; frame 2 has 93..94, frame 3 49..138; once the range is 1 or less the box
        // spans 6..181.
        if (sliderRange > 1)
        {
            top = sliderMin + sliderRange;
            bottom = sliderMax - sliderRange;
            sliderRange >>= 1;
        }
        if (!GameMenus.monochrome && !GameMenus.tutorialMode)
            drawTitleBar(bgColor, top, bottom);
        else
            drawTitleBar(0, top, bottom);

        // textPage is the page of the value text. It advances while drawWrappedTextAligned
        // reports more text and returns to 0 after the last page.
        top += 4;
        labelSprite.setPalette(labelPalette);
        // A title set to "" draws nothing, and the body then starts at the top of the box.
        if (label != "")
            labelSprite.drawWrappedTextAligned(screen, label, align, top, 229 - align, bottom - top - ((labelSprite.metrics[0] & 0xFF) + labelSprite.lineSpacing), 0, true, 20);
        valueSprite.setPalette(valuePalette);
        // leftWidth is a vertical offset for the body: one body line height plus spacing, plus the
        // title's line count times its line height, minus 1.
        int leftWidth = (label == "") ? 0 : (valueSprite.metrics[0] & 0xFF) + valueSprite.lineSpacing + SpriteSheet.lineCount * ((labelSprite.metrics[0] & 0xFF) + labelSprite.lineSpacing) - 1;
        if (valueSprite.drawWrappedTextAligned(screen, value, align, top + leftWidth, 229 - align, bottom - top - ((valueSprite.metrics[0] & 0xFF) + valueSprite.lineSpacing >> 1) - leftWidth + valueSprite.lineSpacing, textPage, true, 20) > 0)
            textPage++;
        else
            textPage = 0;
        runSequence(g, curX, curY - 2);
    }

    static final boolean isQuizAnswerRight()
    {
        // The answer stored when the last quiz pick was confirmed.
        return quizAnswerRight;
    }

    static final void setQuizAnswerRight(boolean right)
    {
        quizAnswerRight = right;
    }

    static final void setActive(boolean value)
    {
        active = value;
    }

    public static final void resetPending()
    {
        // Empties the pending list before new texts are added with addPending.
        pendingIndex = 0;
        pendingCount = 0;
    }

    public static final void addPending(String text)
    {
        // At most 3 texts fit between resets.
        pendingStrings[pendingCount] = text;
        pendingCount++;
    }

    public static final boolean nextPending()
    {
        // Shows the next pending text as the body and returns false, or returns true when all
        // texts have been shown.
        if (pendingIndex >= pendingCount)
            return true;
        setLabels("", pendingStrings[pendingIndex++]);
        return false;
    }

    public static final void setMenu(int type, int count, int item, int mask)
    {
        // Starts a menu with the blink timer at 8 and no blink running.
        menuType = type;
        menuCount = count;
        menuItem = item;
        menuMask = mask;
        System.out.println("menu_flag  " + menuMask);
        menuTransit = false;
        menuFlash = false;
        menuTimer = 8;
    }

    /**
     * Handles one frame of menu navigation input.
     * @return true once the selection blink after OK has finished
     */
    public static final boolean updateMenuSelection()
    {
        int start;

        // After OK the menu blinks: menuFlash is on while the timer is above 4, and the call that
        // brings the timer to 0 returns true. From 8, calls 1..4 flash, 5..8 do not, and the
        // eighth call reports the selection.
        if (menuTransit)
        {
            menuFlash = menuTimer > 4;
            if (menuTimer == 0)
            {
                menuTransit = false;
                menuFlash = false;
                menuTimer = 8;
            }

            if (--menuTimer == 0) return true;
            return false;
        }

        if ((pressedKeys | heldKeys) != 0)
        {
            start = menuItem;

            // 0x4004 is the bit of key code 1 or 50 ('2') and moves to the previous item.
            // menuPointer follows the highlighted row for the touch code within 0..6, and for
            // items 1 and 2 it moves one extra row for each of mask bits 1 and 2 that is clear.
            if ((pressedKeys & 0x4004) != 0)
            {
                if (menuPointer > 0)
                    menuPointer--;
                if (menuItem == 2 || menuItem == 1)
                {
                    if ((menuMask & 2) == 0)
                        menuPointer--;
                    if ((menuMask & 4) == 0)
                        menuPointer--;
                }
                // Type 0 menus search backwards for an item whose mask bit is set. If none is
                // found, the item stays where it was.
                if (menuType == 0)
                {
                    while (true)
                    {
                        if (--menuItem < 0)
                        {
                            menuItem = start;
                            break;
                        }
                        if ((1 << menuItem & menuMask) != 0)
                            break;
                    }
                }
                else
                    menuItem--;

                // Two-column menus take a second step so the move covers a whole row. The only
                // exception is moving back from the last item onto the one just left.
                if ((menuType & 2) != 0 && (start != menuCount - 1 || menuPrevItem != menuItem))
                    menuItem--;
            }
            else if ((pressedKeys & 0x20100) != 0)
            {
                if (menuPointer < 6)
                    menuPointer++;
                if (menuItem == 2 || menuItem == 1)
                {
                    if ((menuMask & 2) == 0)
                        menuPointer++;
                    if ((menuMask & 4) == 0)
                        menuPointer++;
                }

                if (menuType == 0)
                {
                    while (true)
                    {
                        if (++menuItem >= menuCount)
                        {
                            menuItem = start;
                            break;
                        }
                        if ((1 << menuItem & menuMask) != 0)
                            break;
                    }
                }
                else
                    menuItem++;

                if ((menuType & 2) != 0)
                    menuItem++;
            }
            else if ((pressedKeys & 0x8010) != 0)
            {
                if (menuPointer > 0)
                    menuPointer--;
                if (menuItem == 2 || menuItem == 1)
                {
                    if ((menuMask & 2) == 0)
                        menuPointer--;
                    if ((menuMask & 4) == 0)
                        menuPointer--;
                }
                if ((menuType & 2) != 0 && (menuItem & 1) == 0)
                {
                    if ((menuType & 1) != 0)
                        menuItem++;
                }
                else if (menuType == 0)
                {
                    while (true)
                    {
                        if (--menuItem < 0)
                        {
                            menuItem = start;
                            break;
                        }
                        if ((1 << menuItem & menuMask) != 0)
                            break;
                    }
                }
                else
                    menuItem--;
            }
            else if ((pressedKeys & 0x10040) != 0)
            {
                if (menuPointer < 6)
                    menuPointer++;
                if (menuItem == 2 || menuItem == 1)
                {
                    if ((menuMask & 2) == 0)
                        menuPointer++;
                    if ((menuMask & 4) == 0)
                        menuPointer++;
                }
                if ((menuType & 2) != 0)
                {
                    if ((menuItem & 1) != 0)
                    {
                        if ((menuType & 1) != 0)
                            menuItem--;
                    }
                    else if (menuItem != 4)
                        menuItem++;
                }
                else if (menuType == 0)
                {
                    while (true)
                    {
                        if (++menuItem >= menuCount)
                        {
                            menuItem = start;
                            break;
                        }
                        if ((1 << menuItem & menuMask) != 0)
                            break;
                    }
                }
                else
                    menuItem++;
            }
            else if ((pressedKeys & 0x40020) != 0 || softKey == 2)
            {
                menuTransit = true;
                return false;
            }

            // Out-of-range items wrap when type bit 0 is set and are clamped otherwise. With 5
            // items, -1 becomes 4 when wrapping and 0 when clamping.
            if (menuItem >= menuCount)
            {
                if ((menuType & 1) != 0)
                    menuItem = 0;
                else
                    menuItem = menuCount - 1;
            }
            else if (menuItem < 0)
            {
                if ((menuType & 1) != 0)
                    menuItem = menuCount - 1;
                else
                    menuItem = 0;
            }
            if (GameMenus.dialogOpen)
            {
                GameMenus.dialogOpen = false;
                GameMenus.dialogOpen = true;
            }

            // The item left by this move is kept for the two-column up rule.
            if (start != menuItem)
                menuPrevItem = start;
        }
        return false;
    }

    public static final String getGreetingText()
    {
        String meridiem;
        // In the morning half, hours 0..5 use string 355 ending in '?' and later hours use 353
        // ending in '.'. In the afternoon half, hour 11 uses 355 with '?' and the others 354 with
        // '.'. The saved name follows the greeting.
        if (amPm == 0)
        {
            meridiem = strings[hour12 < 6 ? 355 : 353] + readString(GameMenus.SAVE_NAME);
            if (hour12 < 6)
                meridiem = meridiem + "?";
            else
                meridiem = meridiem + ".";
        }
        else
        {
            meridiem = strings[hour12 > 10 ? 355 : 354] + readString(GameMenus.SAVE_NAME);
            if (hour12 > 10)
                meridiem = meridiem + "?";
            else
                meridiem = meridiem + ".";
        }
        return meridiem;
    }

    public static final void startRound()
    {
        // Resets the round counters and loads the game's tuning row. The row base is 3 +
        // pairTable[1] + pairTable[2] * (state - 15): entries 0..2 are band gains, 3..5 stepTable,
        // 6..7 base and max points, 8..11 time ranges. pairTable[1] 8, pairTable[2] 12 and state
        // 17 give base 35.
        roundAnswers = 0;
        roundRightAnswers = 0;
        roundAnswerTime = 0;
        loadStats();
        timerElapsed = 0;
        timerPaused = true;
        rangeLoA = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 8];
        rangeHiA = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 9];
        rangeLoB = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 10];
        rangeHiB = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 11];
        baseGain = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 6];
        maxGain = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 7];
        stepTable[0] = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 3];
        stepTable[1] = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 4];
        stepTable[2] = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 5];
        // advanceTurn recomputes both thresholds after every answer from the new level.
        thresholdLow = rangeLoA + barValue * (rangeHiA - rangeLoA) / 100;
        thresholdHigh = rangeLoB + barValue * (rangeHiB - rangeLoB) / 100;
        roundScore = 0;
        hitTimer = -1;
        streak = 0;
        hitCount = 0;
        missCount = 0;
        scoreAccumulator = 0;
        // Game mode 0 starts from the byte at 481 + saveData[535] * 6 + section when saveData[535]
        // is positive, allowing 10 levels below and 20 above. Other modes give each tier a third
        // of the range, so tier 1 covers 33..65.
        if (gameMode == 0)
        {
            barBase = 0;
            if (saveData[535] > 0)
                barBase = saveData[481 + saveData[535] * 6 + currentSection];

            barMin = (byte) (barBase - 10);
            barMax = (byte) (barBase + 20);
        }
        else
        {
            barBase = (byte) (tier * 100 / 3);
            barMin = barBase;
            barMax = (byte) ((tier + 1) * 100 / 3 - 1);
        }
        // Keeps everything inside the 0..99 level range that the bar uses.
        if (barBase < 0)
            barBase = 0;
        if (barBase > 99)
            barBase = 99;
        if (barMin < 0)
            barMin = 0;
        if (barMax >= 100)
            barMax = 99;

        // Timed mode takes the level stored for its slot and allows the full range.
        if (isTimedMode)
        {
            barValue = readByte(578 + GameMenus.timedSlot);
            barBase = readByte(578 + GameMenus.timedSlot);
            barMin = 0;
            barMax = 99;
        }
        else barValue = barBase;
        // bucket 5 is the lowest score tier, matching a score below 200.
        bucket = 5;
        // Just under 4 s, so updateCountdown enters stage 1 on its first call.
        countdown = 3999;
        pauseTimer = 0;
        countdownStage = 0;
        quizStep = 4;
        currentSection = GameMenus.sectionForState(stateQueue[queueHead]);
        // Number of extra answers counted once roundOver is set.
        roundsLeft = 3;
        optionCursor = 0;
    }

    public static final void setBar(int position)
    {
        // Clamping to -127..100 first keeps the byte cast from wrapping. The value is then held
        // within barMin..barMax.
        if (position > 100) position = 100;
        if (position < -127) position = -127;
        barValue = (byte) position;
        if (barValue < barMin) barValue = barMin;
        else if (barValue > barMax) barValue = barMax;
    }

    public static final void advanceRound(boolean correct)
    {
        // useDirMod is passed as true for every ordinary answer.
        advanceTurn(correct, true);
    }

    public static final void advanceTurn(boolean correct, boolean useDirMod)
    {
        // Scores one answer. hitTimer must hold the answer time when this is called, and it is set
        // back to -1 at the end.
        roundAnswers++;
        // roundAnswerTime adds up response times, and roundAnswers counts answers.
        roundAnswerTime += hitTimer;
        restartVerdictAnim = true;
        int gain;
        if (correct)
        {
            roundRightAnswers++;
            // Mode 0 picks one of the row's three gains by level band (0..33, 34..66, 67..99).
            // Other modes index stepTable by barValue / 34, so 50 gives index 1, and game state 17
            // gets 50% more.
            if (gameMode == 0)
            {
                if (barValue <= 33)
                    gain = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 0];
                else if (barValue <= 66)
                    gain = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 1];
                else
                    gain = pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 2];
            }
            else
            {
                gain = stepTable[barValue / 34];
                if (17 == stateQueue[queueHead])
                    gain += gain / 2;
            }

            int rewardIndex = -1;
            int speedFactor;
            // hitTimer is the answer time in ms. Below thresholdLow counts as too fast (answerSpeed
            // 1) and above thresholdHigh as too slow (-1). Each case scales the gain by a global
            // percentage from pairTable[3] or [4]. speedFactor is the matching percentage for the
            // score, from pairTable[9] or [10].
            if (hitTimer < thresholdLow)
            {
                // Too fast: the gain is scaled by pairTable[3] percent, the score by pairTable[9],
                // and sound 7 plays.
                answerSpeed = 1;
                gain = pairTable[3] * gain / 100;
                speedFactor = pairTable[9];
                rewardIndex = 7;
            }
            else if (hitTimer > thresholdHigh)
            {
                // Too slow: the gain is scaled by pairTable[4] and the score by pairTable[10]; no
                // speed sound is chosen.
                answerSpeed = -1;
                gain = pairTable[4] * gain / 100;
                speedFactor = pairTable[10];
            }
            else
            {
                answerSpeed = 0;
                speedFactor = 100;
                rewardIndex = 6;
            }
            streak++;
            // Streak bonus: pairTable[5], [6] or [7] percent for streaks of 5..9, 10..14 and 15 or
            // more.
            if (streak >= 5)
            {
                if (streak < 10)
                    gain = pairTable[5] * gain / 100;
                else if (streak < 15)
                    gain = pairTable[6] * gain / 100;
                else
                    gain = pairTable[7] * gain / 100;
            }
            // With more than 15 s left, every fifth right answer in a row plays 8 + (streak / 5 -
            // 1), capped at 10: streak 5 plays 8, 10 plays 9, and 15 or more play 10.
            if (timerSeconds - timerElapsed / 1000 > 15 && streak % 5 == 0)
            {
                rewardIndex = 8 + (streak > 15 ? 2 : streak / 5 - 1);
            }

            if (rewardIndex >= 0)
                playSound(rewardIndex);
            hitCount++;
            // Score points rise linearly with the level, then are scaled by speed. baseGain 10,
            // maxGain 30, level 50 and speedFactor 100 add 10 + 20 * 50 / 100 = 20.
            scoreAccumulator += (baseGain + (maxGain - baseGain) * barValue / 100) * speedFactor / 100;
        }
        else
        {
            if (gameMode == 0)
            {
                if (barValue <= 33)
                    gain = -pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 0];
                else if (barValue <= 66)
                    gain = -pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 1];
                else
                    gain = -pairTable[3 + pairTable[1] + pairTable[2] * (stateQueue[queueHead] - 15) + 2];
            }
            else
                gain = -stepTable[barValue / 34];

            missCount++;
            streak = 0;
            // A wrong answer takes away the points for the level without any speed factor, and the
            // total never goes below 0.
            scoreAccumulator -= baseGain + (maxGain - baseGain) * barValue / 100;

            if (scoreAccumulator < 0)
                scoreAccumulator = 0;
            playSound(5);
        }
        roundScore += gain;

        // In the extra rounds each answer counts down roundsLeft, and a right one also raises the
        // level by 10. Otherwise the level moves one step per answer within the round's limits.
        if (correct)
        {
            if (roundOver)
            {
                // roundsLeft counts down during the extra rounds. drawVerdictPanel ends the round
                // when it reaches 0 and the panel animation is done.
                roundsLeft--;
                roundsDone++;
                barValue += 10;
                if (barValue > 99)
                    barValue = 99;
            }
            else if (barValue < 99)
                setBar(barValue + 1);
        }
        else
        {
            if (roundOver)
                roundsLeft--;
            else if (barValue > 0)
                setBar(barValue - 1);
        }
        // Thresholds follow the new level, so the next answer is judged against it.
        thresholdLow = rangeLoA + barValue * (rangeHiA - rangeLoA) / 100;
        thresholdHigh = rangeLoB + barValue * (rangeHiB - rangeLoB) / 100;
        hitTimer = -1;
        bucket = scoreTier(scoreAccumulator);
    }

    public static final int scoreTier(int score)
    {
        // Tier 0 for 1000 points or more, then one tier per 200 points down to 5 below 200. For
        // example 650 gives tier 2.
        if (score >= 1000)
            return 0;
        if (score >= 800)
            return 1;
        if (score >= 600)
            return 2;
        if (score >= 400)
            return 3;
        if (score >= 200)
            return 4;
        return 5;
    }

    public static final void updateHitTimer()
    {
        // Runs once per game frame. The answer clock only runs after a question has set it to 0.
        if (hitTimer >= 0)
            hitTimer = (int) (hitTimer + frameDelta);

        // In debug mode, holding '0' (bit 1) sets elapsed to 90 s so the timer runs out.
        if (debugMode && (heldKeys & 1) != 0)
            timerElapsed = 90000;
        // softKey 2 from checkSoftKeys puts the pause state 40 in front of the queue.
        if (subState > 0 && checkSoftKeys() && softKey == 2)
            queueFront(40);
    }

    public static final void drawRoundHud()
    {
        // Shows the level as 1..100 at the right edge. The language-specific frame 90 +
        // languageIndex is placed left of the number using its measured width.
        if (!roundOver)
        {
            screen.setClip(0, 0, 240, 350);
            screen.setClip(0, 0, 240, 350);
            firstSprites[8].setPalette(4);
            firstSprites[8].drawString(screen, "" + (barValue + 1), 238, 8, 8);
            firstSprites[8].measureText("" + (barValue + 1));
            int tw = SpriteSheet.textWidth;
            firstSprites[8].setPalette(4);
            firstSprites[8].drawFrame(screen, 90 + languageIndex, 240 - tw - 3, 8, 0, 0, 0);
        }
        if (!GameMenus.dialogOpen)
            drawHints();
    }

    public static final void endRound()
    {
        // Timed mode adds score and level to the totals of special mode 1 (568 and 566) or mode 2
        // (574 and 572), then saves the level for the timed slot.
        if (isTimedMode)
        {
            if (roundOver && specialMode == 1)
            {
                writeInt32(568, scoreAccumulator + readInt32(568));
                writeInt16(566, barValue + readInt16(566));
            }
            else if (roundOver && specialMode == 2)
            {
                writeInt32(574, scoreAccumulator + readInt32(574));
                writeInt16(572, barValue + readInt16(572));
            }
            writeByte(578 + GameMenus.timedSlot, barValue);
            if (!roundOver) secondsPlayed += 60;
        }
        else if (gameMode == 0)
        {
            int delta;
            // Level change is 75% of (score - 200), doubled when negative, then rounded from
            // hundredths. Score 600 gives 300 and a change of 3; score 100 gives -75, then -150,
            // then (-150 + 50) / 100 = -1.
            if ((delta = (scoreAccumulator - 200) * 75 / 100) < 0)
                delta *= 2;
            int change = (delta + 50) / 100;
            int nv;
            if ((nv = barBase + change) > 100) nv = 100;
            if (nv < 0) nv = 0;

            saveData[481 + currentSection] = (byte) nv;
            sectionScores[currentSection] = scoreAccumulator;
            if (!roundOver) secondsPlayed += 60;
        }
        else if (!roundOver)
        {
            secondsPlayed += 90;
            gamePlays[currentSection * 3 + sectionSub]++;
            sectionPlays[currentSection]++;
            if (sectionPlays[currentSection] > mostPlayedSectionCount)
            {
                mostPlayedSectionCount = sectionPlays[currentSection];
                mostPlayedSection = currentSection;
            }
            if (gamePlays[currentSection * 3 + sectionSub] > mostPlayedGameCount)
            {
                mostPlayedGameCount = gamePlays[currentSection * 3 + sectionSub];
                mostPlayedGame = currentSection * 3 + sectionSub;
            }
        }
        // Lifetime totals only grow for the main round, not for the extra answers. They are
        // clamped at 0 in case an int addition wrapped.
        if (!roundOver)
        {
            totalAnswers += roundAnswers;
            if (totalAnswers < 0)
                totalAnswers = 0;
            totalRightAnswers += roundRightAnswers;
            if (totalRightAnswers < 0)
                totalRightAnswers = 0;
            totalAnswerTime += roundAnswerTime;
            if (totalAnswerTime < 0)
                totalAnswerTime = 0;
            saveStats();
        }
    }

    public static final void handleKeyChoice(int keyBase)
    {
        // Debug shortcut: '#' (bit 0x400) records a wrong answer and '*' (bit 0x800) a right one,
        // and sets nextState to keyBase + 1 or keyBase.
        if (debugMode)
        {
            if ((pressedKeys & 0x400) != 0)
            {
                advanceRound(false);
                nextState = keyBase + 1;
            }
            if ((pressedKeys & 0x800) != 0)
            {
                advanceRound(true);
                nextState = keyBase;
            }
        }
    }

    public static final void updateDate()
    {
        Calendar calendar = Calendar.getInstance();
        // MONTH counts from 0 and HOUR runs 0..11.
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Reads the device clock; monthIndex then picks the month name at strings[92 +
        // monthIndex].
        year = calendar.get(Calendar.YEAR);
        monthIndex = calendar.get(Calendar.MONTH);
        hour12 = calendar.get(Calendar.HOUR);
        hour24 = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        dateString = buildDateString();
        amPm = calendar.get(Calendar.AM_PM);
    }

    public static final void saveTimestamp()
    {
        // Seconds since 1970, cut to int. persistSave calls this before each rewrite of an
        // existing record.
        writeInt32(592, (int) (System.currentTimeMillis() / 1000L));
    }

    /** Formats the date in the order used by the current language. */
    public static final String buildDateString()
    {
        String text = "";
        String tempDate = strings[92 + monthIndex];

        // Language 0 writes the month, day and a comma; 1 writes the day then the month; 2 and 3
        // put a period after the day; 4..6 join with " de ", and 6 adds a comma. Every case ends
        // with a space and the year.
        switch (languageIndex)
        {
            case 0:
                text = tempDate + " ";
                text = text + dayOfMonth;
                text = text + ",";
                break;
            case 1:
                text = dayOfMonth + " " + tempDate;
                break;
            case 2:
            case 3:
                text = dayOfMonth + ". " + tempDate;
                break;
            case 4:
                text = dayOfMonth + " de " + tempDate;
                break;
            case 5:
                text = dayOfMonth + " de " + tempDate;
                break;
            case 6:
                text = dayOfMonth + " de " + tempDate + ",";
                break;
            default:
                break;
        }

        text = text + " " + year;
        return text;
    }

    static final void loadStats()
    {
        // dailyText is string 621 when byte 641 is 0. Otherwise it is the number of days since the
        // day number stored at 774, so stored 100 and today 103 give "3 " + string 619.
        if (readByte(641) == 0)
        {
            dailyText = strings[621];
        }
        else
        {
            int diff = (int) (System.currentTimeMillis() / 1000L / 60L / 60L) / 24 - readInt32(774);
            dailyText = diff + " " + strings[619];
        }
        int count = 0;
        int mask = readInt32(541);
        // Counts the set bits of the 15-bit reward mask. lockedGamesText is the number still missing.
        for (int j = 0; j < 15; j++)
            count += mask >> j & 1;
        // Loads the lifetime statistics from the same offsets that saveStats writes.
        lockedGamesText = "" + (15 - count);
        secondsPlayed = readInt32(648);
        totalAnswers = readInt32(652);
        totalRightAnswers = readInt32(656);
        totalAnswerTime = readInt32(660);
        mostPlayedSection = readByte(664);
        mostPlayedGame = readByte(665);
        mostPlayedGameCount = readInt32(766);
        mostPlayedSectionCount = readInt32(770);
        for (int i = 0; i < gamePlays.length; i++)
            gamePlays[i] = readInt32(666 + i * 4);
        for (int i = 0; i < sectionPlays.length; i++)
            sectionPlays[i] = readInt32(746 + i * 4);
    }

    static final void saveStats()
    {
        // Only updates saveData. persistSave writes it to the store.
        writeInt32(648, secondsPlayed);
        writeInt32(652, totalAnswers);
        writeInt32(656, totalRightAnswers);
        writeInt32(660, totalAnswerTime);
        writeByte(664, mostPlayedSection);
        writeByte(665, mostPlayedGame);
        writeInt32(770, mostPlayedSectionCount);
        writeInt32(766, mostPlayedGameCount);
        for (int i = 0; i < gamePlays.length; i++)
            writeInt32(666 + i * 4, gamePlays[i]);
        for (int k = 0; k < sectionPlays.length; k++)
            writeInt32(746 + k * 4, sectionPlays[k]);
    }

    public static final void setInputDigits(int digits)
    {
        inputDigits = digits;
    }

    public static final int pickDigit(int limit)
    {
        // Adds the first digit key of this frame ('0' is bit 0, '9' bit 9) to inputDigits. If the
        // result reaches limit, it starts over from that digit alone: limit 32, current 3 and key
        // '5' give 35, so 5. Returns -1 when no digit key was pressed.
        int bit = 1;
        for (int d = 0; d < 10; d++)
        {
            if ((pressedKeys & bit) != 0)
            {
                inputDigits = inputDigits * 10 + d;
                if (inputDigits >= limit)
                    inputDigits = d;
                return inputDigits;
            }
            bit <<= 1;
        }
        return -1;
    }

    /** Clamps the month, day and year digits in dateDigits to a valid date. */
    public static final void fixDate(int field)
    {
        // Fields 0..1 are the month digits, 2..3 the day digits and 4 onwards the year digits. A
        // month or year fix ends by checking the day again through field 2.
        int year = dateDigits[7] * 1000 + dateDigits[8] * 100 + dateDigits[9] * 10 + dateDigits[10];
        int month = dateDigits[3] * 10 + dateDigits[4];
        int day = dateDigits[5] * 10 + dateDigits[6];

        if (field < 2)
        {
            if (month > 12)
            {
                dateDigits[3] = 1;
                dateDigits[4] = 2;
            }
            else if (month <= 0)
            {
                dateDigits[3] = 0;
                dateDigits[4] = 1;
            }
            fixDate(2);
            return;
        }
        if (field < 4)
        {
            if (month == 2)
            {
                // Leap years are divisible by 4 and not by 100, unless they are divisible by 400.
                int maxDay = (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ? 29 : 28;
                if (day > maxDay)
                    day = maxDay;
                else if (day <= 0)
                    day = 1;
            }
            else if (day > GameMenus.daysInMonth[month - 1])
                day = GameMenus.daysInMonth[month - 1];
            else if (day <= 0)
                day = 1;
            dateDigits[5] = day / 10;
            dateDigits[6] = day % 10;
            return;
        }
        // The year is kept within 1901..2020, then the day is checked against the month again.
        if (year > 2020)
        {
            dateDigits[7] = 2;
            dateDigits[8] = 0;
            dateDigits[9] = 2;
            dateDigits[10] = 0;
        }
        else if (year < 1901)
        {
            dateDigits[7] = 1;
            dateDigits[8] = 9;
            dateDigits[9] = 0;
            dateDigits[10] = 1;
        }
        fixDate(2);
    }

    public static final void drawMeter(int x, int y, int percent, boolean animated)
    {
        // When animated, the meter's animation 0 moves one frame every fourth call. After
        // animLoops full cycles it stays on frame 14.
        if (animated)
        {
            meterCalls++;
            if (meterCalls % 4 == 0 && meterFrame < firstSprites[2].getAnimLength(0))
            {
                meterFrame = (meterFrame + 1) % firstSprites[2].getAnimLength(0);
                if (meterFrame == 0 && animLoops > 0)
                    animLoops--;
            }
            if (animLoops == 0)
                firstSprites[2].drawFrame(screen, 14, x, y, 0, 0, 0);
            else
                firstSprites[2].drawAnimFrame(screen, 0, meterFrame, x, y, 0, 0, 0);
        }
        else
            firstSprites[2].drawFrame(screen, 0, x, y, 0, 0, 0);

        // The fill frame is 3 + percent / 10 in most states and 16 + percent / 15 in state 0, so
        // 45% draws frame 7 or 19.
        if (currentState() != 0)
            firstSprites[2].drawFrame(screen, 3 + percent / 10, x, y, 0, 0, 0);
        else
            firstSprites[2].drawFrame(screen, 16 + percent / 15, x, y, 0, 0, 0);

        SpriteSheet menuSprite;
        int palette;
        if (alternateFont)
        {
            menuSprite = firstSprites[3];
            palette = 5;
        }
        else
        {
            menuSprite = firstSprites[0];
            palette = 6;
        }
        menuSprite.setPalette(palette);
        // Negative percentages are shown as 0%.
        menuSprite.drawString(screen, "" + (percent > 0 ? percent : 0) + "%", x, y, 17);
    }

    public static final void setSoftKeyHints(int left, int right)
    {
        // Hints are negative frame numbers: -1 draws frame 0 and -4 frame 3, while -5 and anything
        // 0 or above draw nothing. softKey is cleared at the same time.
        flashLeft = left;
        flashRight = right;
        softKey = 0;
    }

    /** Records whether a soft key was pressed: 1 = left, 2 = right. */
    public static final boolean checkSoftKeys()
    {
        // Key code 7 sets softKey 1 and key code 6 sets 2. No soft key sets 0.
        if ((pressedKeys | heldKeys) != 0)
        {
            // Only pressedKeys is tested, so a held soft key does not repeat.
            if ((pressedKeys & 0x1000) != 0)
            {
                softKey = 1;
                return true;
            }
            if ((pressedKeys & 0x2000) != 0)
            {
                softKey = 2;
                return true;
            }
        }
        softKey = 0;
        return false;
    }

    // soft key hints are stored as negative frame numbers
    public static final void drawHints()
    {
        // Negative hints -1..-4 draw frames 0..3 from firstSprites[1] on the bottom row.
        if (flashLeft < 0 && flashLeft > -5)
            firstSprites[1].drawFrame(screen, -flashLeft - 1, 225, 336, 0, 0, 0);

        if (flashRight >= 0)
            return;
        if (flashRight > -5)
            firstSprites[1].drawFrame(screen, -flashRight - 1, 0, 336, 0, 0, 0);
    }

    /**
     * Moves the option cursor with the direction or number keys.
     * @param type 0 = left/right, 1 = up/down, 2 = number keys
     * @param max  number of options
     */
    public static final boolean handleOptionSelect(int type, int max)
    {
        // -1 puts the cursor on the middle option; 5 options start at 2.
        if (optionCursor == -1)
            optionCursor = (max - 1) / 2;

        if ((pressedKeys | heldKeys) != 0)
        {
            if (type == 0 && (pressedKeys & 0x8010) != 0 || type == 1 && (pressedKeys & 0x4004) != 0)
                optionCursor--;
            else if (type == 0 && (pressedKeys & 0x10040) != 0 || type == 1 && (pressedKeys & 0x20100) != 0)
                optionCursor++;
            else if (type == 2 && (pressedKeys & 0x3FF) != 0)
            {
                if ((pressedKeys & 0x1) != 0) optionCursor = 0;
                else if ((pressedKeys & 0x2) != 0) optionCursor = 1;
                else if ((pressedKeys & 0x4) != 0) optionCursor = 2;
                else if ((pressedKeys & 0x8) != 0) optionCursor = 3;
                else if ((pressedKeys & 0x10) != 0) optionCursor = 4;
                else if ((pressedKeys & 0x20) != 0) optionCursor = 5;
                else if ((pressedKeys & 0x40) != 0) optionCursor = 6;
                else if ((pressedKeys & 0x80) != 0) optionCursor = 7;
                else if ((pressedKeys & 0x100) != 0) optionCursor = 8;
                else if ((pressedKeys & 0x200) != 0) optionCursor = 9;
            }
            // Wraps both ways: with 3 options, -1 becomes 2 and 3 becomes 0. A number key beyond
            // max also wraps, so '7' with 5 options selects 2.
            optionCursor = (optionCursor + max) % max;
        }
        return false;
    }

    public static final boolean isOptionSelected(int choice)
    {
        // Scores the answer at once, counting it as right when the cursor is on choice.
        boolean chose = optionCursor == choice;
        advanceRound(chose);
        return chose;
    }

    public static final void drawSection(int x, int y, int width, int height)
    {
        // Only the alt band between y and y + height is drawn.
        drawAltBar(currentSection, y, y + height);
    }

    public static final boolean updateCountdown()
    {
        // Counts down in ms and moves countdownStage through 1..4 as 4, 3, 2 and 1 second pass,
        // playing sound 4 at 1 s. At most one stage changes per call. At 0 it resets, unpauses the
        // timer and returns true.
        countdown = (int) (countdown - frameDelta);

        if (countdown <= 4000 && countdownStage == 0)
            countdownStage = 1;
        else if (countdown <= 3000 && countdownStage == 1)
            countdownStage = 2;
        else if (countdown <= 2000 && countdownStage == 2)
            countdownStage = 3;
        else if (countdown <= 1000 && countdownStage == 3)
        {
            playSound(4);
            countdownStage = 4;
        }
        else if (countdown <= 0)
        {
            countdown = 0;
            countdownStage = 0;
            timerPaused = false;
            return true;
        }
        return false;
    }

    public static final boolean updatePause()
    {
        // Keeps paused set for 1.5 s of frame time, then clears it and returns true.
        paused = true;
        pauseTimer = (int) (pauseTimer + frameDelta);
        if (pauseTimer >= 1500)
        {
            pauseTimer = 0;
            paused = false;
            return true;
        }
        return false;
    }

    public static final int playCountOffset(int region)
    {
        // Save offsets 585..589 hold one play count byte for each section 0..4; other values give
        // -1.
        switch (region)
        {
            case 0:
                return 585;
            case 1:
                return 586;
            case 2:
                return 587;
            case 3:
                return 588;
            case 4:
                return 589;
            default:
                return -1;
        }
    }

    public static final void incrementPlayCount()
    {
        // Increments the byte and writes the whole save to the record store straight away.
        int offset = playCountOffset(currentSection);
        writeByte(offset, readByte(offset) + 1);
        persistSave(true);
        SpriteSheet.releaseCache();
    }

    public static final int readPlayCount(int region)
    {
        return readByte(playCountOffset(region));
    }

    /** Unlocks the next reward the player has earned and shows it; returns true if one was unlocked. */
    public static final boolean checkRewards()
    {
        boolean success = false;
        if (gameMode == 0)
        {
            newlyUnlockedCount = 0;
            // Mode 0: each section unlocks at most its first locked game whose condition holds.
            // Game i needs i * 5 plays or a section level above i * 25, so game 0 always
            // qualifies; resetSave unlocks it from the start.
            for (int region = 0; region < 5; region++)
            {
                int count = readPlayCount(region);
                for (int i = 0; i < 3; i++)
                {
                    boolean reachedThreshold = i * 5 <= count;
                    boolean cellReady = saveData[481 + region] > i * 25;
                    boolean affordable = reachedThreshold || cellReady;
                    if (affordable && isGameLocked(region, i))
                    {
                        success = true;
                        lastUnlocked = unlockGame(region, i);
                        newlyUnlocked[newlyUnlockedCount++] = lastUnlocked;
                        break;
                    }
                }
            }
        }
        else if (gameMode == 1 && specialMode != 0)
        {
            // Special modes count their plays at 590 or 591 and keep earned reward bits at 545 or
            // 546. earned is the number of set bits from bit 0 upwards, and resetSave sets bit 0,
            // so it starts at 1. The next reward needs earned * 5 plays, or tier 0 at a tier above
            // 0.
            int countOffset;
            int timedCount = readByte(countOffset = specialMode == 1 ? 590 : 591) & 0xFF;
            timedCount++;
            writeByte(countOffset, timedCount);
            int[] pool = (specialMode == 1) ? GameMenus.rewardsModeA : GameMenus.rewardsModeB;
            int flagOffset;
            int rewards = readByte(flagOffset = (specialMode == 1) ? 545 : 546) & 0xFF;
            int earned = 0;
            int bit = 0;
            while (bit < 3 && (rewards & 1 << bit) != 0)
            {
                bit++;
                earned++;
            }
            boolean achieved = timedCount >= earned * 5;
            boolean bonus = bucket == 0 && tier != 0;
            // Mode 1 stops after bit 1 and mode 2 after bit 2. The reward's game is the pool state
            // minus 15.
            if ((achieved || bonus) && (specialMode == 1 && earned < 2 || specialMode == 2 && earned < 3))
            {
                writeByte(flagOffset, rewards | 1 << earned);
                success = true;
                lastUnlocked = pool[earned] - 15;
                newlyUnlockedCount = 0;
                newlyUnlocked[newlyUnlockedCount++] = lastUnlocked;
            }
        }
        // On success the message box shows string 323 and slides up from y 468 to 302 with a
        // looping animation 0.
        if (success)
        {
            resetMessageBox();
            setLabels("", strings[323]);
            setSliderBounds(200, 268);
            setPosition(50, 468);
            setTarget(50, 302);
            addSequenceStep(0, 0);
            startFirstStep();
            setActive(true);
        }
        return success;
    }

    /** Sets the reward bit for a region and level in the save; returns the bit index. */
    public static final int unlockGame(int region, int i)
    {
        // Each section has three bits, for example section 2 game 1 is bit 7.
        int bit = region * 3 + i;
        writeInt32(541, readInt32(541) | 1 << bit);
        return bit;
    }

    /**
     * This sets lastUnlocked to the checked bit as a side effect.
     */
    public static final boolean isGameLocked(int region, int i)
    {
        // Bit region * 3 + i of the 32-bit reward mask at 541.
        lastUnlocked = region * 3 + i;
        return (readInt32(541) & 1 << lastUnlocked) == 0;
    }

    public static final void drawCountdownPanel(int count)
    {
        // White box at the screen centre showing the whole seconds left, so 2500 ms shows 2. At 1
        // s or less it shows strings[88] instead of a number.
        screen.setClip(0, 0, 240, 350);
        screen.setColor(0xFFFFFF);
        screen.fillRect(75, 131, 90, 88);
        screen.setColor(0);
        screen.drawRect(75, 131, 89, 87);
        if (count <= 1000)
        {
            firstSprites[7].setPalette(2);
            firstSprites[7].drawString(screen, strings[88], 120, 175, 3);
            firstSprites[7].setPalette(1);
            return;
        }
        firstSprites[7].setPalette(1);
        firstSprites[7].drawNumber(screen, count / 1000, 120, 175, 3);
    }

    public static final boolean updateQuiz()
    {
        // In game mode 1 a set skipPrompt skips the quiz once.
        if (gameMode == 1 && skipPrompt)
        {
            skipPrompt = false;
            return true;
        }
        // quizStep steps: 0 picks one of two answers, 1 waits for a key, 2 shows the question,
        // 3 shows the explanation, and 4 waits for a key before finishing.
        switch (quizStep)
        {
            case 0:
                keepTextPage = true;
                setLabels(strings[360], strings[quizQuestion]);
                keepTextPage = false;
                if (quizAnswered)
                    return true;
                // Without fire, '5' or the key code 6 bit, debug mode steps through questions
                // 370..468 with left and right, wrapping at both ends. Otherwise up selects the
                // first answer and down the second.
                if ((pressedKeys & 0x40020) == 0 && (pressedKeys & 0x2000) == 0)
                {
                    if (debugMode && ((pressedKeys & 0x8010) != 0 || (pressedKeys & 0x10040) != 0))
                    {
                        if ((pressedKeys & 0x8010) != 0)
                        {
                            if (quizQuestion == 370)
                                quizQuestion = 468;
                            else
                                quizQuestion -= 2;
                        }
                        else if ((pressedKeys & 0x10040) != 0)
                        {
                            if (quizQuestion == 468)
                                quizQuestion = 370;
                            else
                                quizQuestion += 2;
                        }
                    }
                    else if ((pressedKeys & 0x4004) != 0 && !firstAnswerChosen || (pressedKeys & 0x20100) != 0 && firstAnswerChosen)
                        firstAnswerChosen = !firstAnswerChosen;
                }
                else
                {
                    // Confirming stores whether the pick is right and moves to step 1 with
                    // animations 7 and 8 once each, then 0 looping. Input is cleared so the same
                    // press is not read again next frame.
                    setQuizAnswerRight(isQuizPickRight());
                    quizStep = 1;
                    resetMessageBox();
                    if (GameMenus.tutorialMode)
                        setLabels(strings[360], strings[362]);
                    else
                        setLabels(strings[360], strings[361]);
                    setPosition(70, 270);
                    addSequenceStep(7, 1);
                    addSequenceStep(8, 1);
                    addSequenceStep(0, 0);
                    startFirstStep();
                    heldKeys = 0;
                    pressedKeys = 0;
                    repeatTicks = 0;
                    heldPending = 0;
                    releasedPending = 0;
                    pressedPending = 0;
                }
                // choiceIndex 0 is the first answer row and 1 the second, for the touch code.
                choiceIndex = 1;
                if (firstAnswerChosen)
                    choiceIndex = 0;
                break;

            case 1:
                // Step 1 waits for a key or a pointer release. Tutorial and demo modes finish
                // here; other modes go on to the game page in step 4.
                if ((pressedKeys | heldKeys) == 0 && !pointerReleasedFlag)
                    break;
                quizAnswered = true;
                heldKeys = 0;
                pressedKeys = 0;
                repeatTicks = 0;
                heldPending = 0;
                releasedPending = 0;
                pressedPending = 0;
                if (!GameMenus.tutorialMode && !GameMenus.demoMode)
                {
                    quizStep = 4;
                    break;
                }
                return true;

            case 2:
                keepTextPage = true;
                setLabels(strings[360], strings[quizQuestion]);
                keepTextPage = false;
                if (debugMode && ((pressedKeys & 0x8010) != 0 || (pressedKeys & 0x10040) != 0))
                {
                    if ((pressedKeys & 0x8010) != 0)
                    {
                        if (quizQuestion == 370)
                            quizQuestion = 468;
                        else
                            quizQuestion -= 2;
                    }
                    else if ((pressedKeys & 0x10040) != 0)
                    {
                        if (quizQuestion == 468)
                            quizQuestion = 370;
                        else
                            quizQuestion += 2;
                    }
                    quizStep = 3;
                    break;
                }
                // Fire shows the explanation. A right answer plays animations 0, 7, 8, 6 and then
                // loops 0; a wrong one plays 2, then 5 twice, then loops 2.
                if ((pressedKeys & 0x40020) != 0)
                {
                    quizAnswered = false;
                    quizStep = 3;
                    resetMessageBox();
                    setLabels(strings[360], strings[361]);
                    setSliderBounds(6, 181);
                    setPosition(0, 270);
                    setTarget(70, 270);
                    if (isQuizAnswerRight())
                    {
                        addSequenceStep(0, 1);
                        addSequenceStep(7, 1);
                        addSequenceStep(8, 1);
                        addSequenceStep(6, 1);
                        addSequenceStep(0, 0);
                    }
                    else
                    {
                        addSequenceStep(2, 1);
                        addSequenceStep(5, 2);
                        addSequenceStep(2, 0);
                    }
                    startFirstStep();
                    heldKeys = 0;
                    pressedKeys = 0;
                    repeatTicks = 0;
                    heldPending = 0;
                    releasedPending = 0;
                    pressedPending = 0;
                }
                break;

            case 3:
                keepTextPage = true;
                setLabels(strings[360], strings[quizQuestion + 1]);
                keepTextPage = false;
                if (debugMode && ((pressedKeys & 0x8010) != 0 || (pressedKeys & 0x10040) != 0))
                {
                    if ((pressedKeys & 0x8010) != 0)
                    {
                        if (quizQuestion == 370)
                            quizQuestion = 468;
                        else
                            quizQuestion -= 2;
                    }
                    else if ((pressedKeys & 0x10040) != 0)
                    {
                        if (quizQuestion == 468)
                            quizQuestion = 370;
                        else
                            quizQuestion += 2;
                    }
                    return true;
                }
                // Any key after the explanation finishes the quiz and clears the input.
                if ((pressedKeys | heldKeys) != 0)
                {
                    heldKeys = 0;
                    pressedKeys = 0;
                    repeatTicks = 0;
                    heldPending = 0;
                    releasedPending = 0;
                    pressedPending = 0;
                    return true;
                }
                break;

            case 4:
                // Step 4 finishes on any key and leaves only the right-hand hint for the next
                // screen.
                if ((pressedKeys | heldKeys) != 0)
                {
                    setSoftKeyHints(-5, -1);
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    static final boolean isQuizPickRight()
    {
        // The answer is the string after the question, at quizQuestion + 1. For the listed
        // answers the correct pick is the first answer, and for all others the second one.
        switch (quizQuestion + 1)
        {
            case 371:
            case 375:
            case 377:
            case 383:
            case 385:
            case 387:
            case 389:
            case 393:
            case 395:
            case 397:
            case 401:
            case 403:
            case 411:
            case 413:
            case 423:
            case 425:
            case 431:
            case 433:
            case 435:
            case 439:
            case 445:
            case 447:
            case 451:
            case 455:
            case 457:
            case 459:
            case 465:
            case 467:
                return firstAnswerChosen;
            default:
                return !firstAnswerChosen;
        }
    }

    static final boolean isYesNoQuestion()
    {
        // Questions in this list label their two answer rows with strings 200 and 201 instead of
        // 198 and 199.
        return quizQuestion == 370 || quizQuestion == 372 || quizQuestion == 378 || quizQuestion == 382 || quizQuestion == 390 ||
                quizQuestion == 392 || quizQuestion == 394 || quizQuestion == 396 || quizQuestion == 398 || quizQuestion == 404 ||
                quizQuestion == 414 || quizQuestion == 416 || quizQuestion == 418 || quizQuestion == 420 || quizQuestion == 422 ||
                quizQuestion == 426 || quizQuestion == 440 || quizQuestion == 442 || quizQuestion == 444 || quizQuestion == 446 ||
                quizQuestion == 456 || quizQuestion == 468;
    }

    static final void drawTwoLines(String text1, String text2, int y)
    {
        // Two text lines shown during the visible half of every 20 frames, 80 px below the given
        // offset. On screen 14 they only appear in sub state 8, at x 160; on other screens they
        // appear at x 150 and 165.
        if ((frameCounter % 20) < 10)
        {
            firstSprites[0].setPalette(6);
            if (currentScreen == 14)
            {
                if (subState == 8)
                {
                    System.out.println("in ifif");
                    firstSprites[0].drawString(screen, text1, 160, 218 + y + 80, 17);
                    firstSprites[0].drawString(screen, text2, 160, 243 + y + 80, 17);
                    return;
                }
            }
            else
            {
                System.out.println("in ifelse");
                firstSprites[0].drawString(screen, text1, 150, 218 + y + 80, 17);
                firstSprites[0].drawString(screen, text2, 165, 243 + y + 80, 17);
            }
        }
    }

    public static final void drawNextGameScreen(boolean force)
    {
        // Draws the screen between games. Once the round is over, only the game page is shown.
        if (roundOver) quizStep = 4;
        screen.setClip(0, 0, 240, 350);
        // Mode 0 in sections 0..2 pages through the game page. Everything else draws the quiz view
        // for quizStep, with the message box moving, except at step 4.
        if (gameMode == 0 && currentSection != 3 && currentSection != 4)
        {
            if (drawGamePage(textPage))
                textPage++;
            else
                textPage = 0;
        }
        else
        {
            // An answered quiz at step 0 draws nothing, because updateQuiz finishes on that frame.
            if (quizAnswered && quizStep == 0)
                return;
            switch (quizStep)
            {
                case 0:
                    // The two answer rows swap palettes so the chosen one stands out: 2 * section
                    // and 2 * section + 1 normally, and 0 and 1 in tutorial mode.
                    if (GameMenus.tutorialMode)
                        firstSprites[13].setPalette(firstAnswerChosen ? 1 : 0);
                    else
                        firstSprites[13].setPalette(firstAnswerChosen ? 2 * currentSection + 1 : 2 * currentSection);
                    firstSprites[13].drawFrame(screen, 0, 76, 209, 0, 0, 0);
                    if (GameMenus.tutorialMode)
                        firstSprites[13].setPalette(firstAnswerChosen ? 0 : 1);
                    else
                        firstSprites[13].setPalette(firstAnswerChosen ? 2 * currentSection : 2 * currentSection + 1);
                    firstSprites[13].drawFrame(screen, 0, 76, 234, 0, 0, 0);

                    setSoftKeyHints(-5, -3);
                    firstSprites[0].setPalette(6);
                    boolean val = isYesNoQuestion();

                    firstSprites[0].drawString(screen, strings[val ? 200 : 198], 227, 218, 24);
                    firstSprites[0].drawString(screen, strings[val ? 201 : 199], 227, 243, 24);

                    if ((frameCounter % 20) < 10)
                    {
                        if (firstAnswerChosen)
                        {
                            if (val)
                                firstSprites[0].measureText(strings[200]);
                            else
                                firstSprites[0].measureText(strings[198]);
                        }
                        else
                        {
                            if (val)
                                firstSprites[0].measureText(strings[201]);
                            else
                                firstSprites[0].measureText(strings[199]);
                        }
                        // The pointer is placed left of the highlighted answer, at its measured
                        // width plus 10 px, and bobs with bit 8 of framesDrawn.
                        int w = SpriteSheet.textWidth;
                        // The pointer sits left of the highlighted answer, at its measured width
                        // plus 10 px, and bobs with framesDrawn bit 8.
                        drawSpriteOffset(firstSprites[10], 2, 227 - w - 10, 12 + (firstAnswerChosen ? 209 : 234), 0, 0, 8);
                    }
                    break;

                case 1:
                    drawTwoLines(strings[365], strings[366], -15);
                    break;

                case 2:
                    setPosition(40, 270);
                    drawTwoLines(strings[363], strings[364], -5);
                    break;

                case 3:
                    setPosition(40, 270);
                    firstSprites[0].setPalette(6);
                    firstSprites[0].drawWrappedText(screen, strings[367] + "|" + (isQuizAnswerRight() ? strings[368] : strings[369]), 170, 200, 136, 42, 0, true);
                    System.out.println("move up");
                    firstSprites[9].drawFrame(screen, isQuizAnswerRight() ? 1 : 0, 165, 237, 0, 0, 0);
                    System.out.println("QUIZ 33333333333333333333333333");
                    drawTwoLines(strings[365], strings[366], -5);
                    break;

                case 4:
                    if (drawGamePage(textPage))
                        textPage++;
                    else
                        textPage = 0;
                    break;

                default:
                    break;
            }
            if (quizStep != 4)
            {
                stepPosition();
                drawLabelBox(screen, currentSection, 10);
            }
        }
        drawHints();
    }

    public static final void drawResultScreen()
    {
        // Unlock results: headline 321, wrapped text 322, one line per unlocked reward taken from
        // strings by its bit index, and string 738 in the special timed modes.
        firstSprites[0].setPalette(8);
        firstSprites[0].drawString(screen, strings[321], 120, 32, 17);
        firstSprites[0].setPalette(6);
        firstSprites[0].drawWrappedText(screen, strings[322], 120, 58, 240, 45, 0, true);
        firstSprites[0].setPalette(6);
        // One line per unlocked reward, and newlyUnlocked holds at most 5.
        for (int i = 0; i < newlyUnlockedCount; ++i)
        {
            firstSprites[0].drawString(screen, strings[newlyUnlocked[i]], 120, 75 + i * 15, 17);
        }
        if (gameMode == 1 && specialMode != 0)
        {
            firstSprites[0].drawString(screen, strings[738], 120, 135, 17);
        }
    }

    public static final void startQuiz(int skipState, int nextStateValue)
    {
        // When the skip option byte is 1, the quiz is bypassed and nextState becomes skipState.
        if (saveData[GameMenus.SAVE_SKIP_QUIZ] == 1)
        {
            nextState = skipState;
            setSoftKeyHints(-5, -1);
            return;
        }
        nextState = nextStateValue;
        if (!quizAnswered)
        {
            // A new question is picked only when none is pending. A counter at 647 cycles 0..49
            // and selects question 370 + 2 * counter, so counter 49 gives 468.
            int ring = (readByte(647) + 1) % 50;
            writeByte(647, ring);
            quizQuestion = 370 + (ring << 1);
            resetMessageBox();
            setSliderBounds(6, 181);
            setPosition(0, 270);
            setTarget(70, 270);
            addSequenceStep(0, 1);
            addSequenceStep(3, 2);
            addSequenceStep(0, 0);
            startFirstStep();
            textPage = 0;
            setSoftKeyHints(-5, -5);
        }
    }

    public static final int pickRating(int score, int target)
    {
        // Returns the string index of a rating remark, with a random term choosing one of two
        // variants. Above target it returns 127 or 128 within 5 points, otherwise 129 or 130;
        // equal gives 125 or 126.
        if (score > target)
        {
            return (score - target <= 5 ? 127 : 129) + ((random.nextInt() & 0x7FFFFFFF) % 2);
        }
        if (score == target)
        {
            return 125 + ((random.nextInt() & 0x7FFFFFFF) % 2);
        }
        // Below target, one time in three it returns 131 + target / 20 (136 from 99 on). Otherwise
        // it returns 119 + 2 * ((target - score - 1) / 5) plus 0 or 1, so score 40 against 50
        // gives 121 or 122.
        if ((random.nextInt() & 0x7FFFFFFF) % 3 == 0)
        {
            if (target < 99) return 131 + target / 20;
            return 136;
        }
        return 119 + (target - score - 1) / 5 * 2 + ((random.nextInt() & 0x7FFFFFFF) % 2);
    }

    public static final int randomInRange(int min, int max)
    {
        // Both ends are included, so 3..5 returns 3, 4 or 5. Masking the sign bit keeps % from
        // giving a negative value.
        return (random.nextInt() & 0x7FFFFFFF) % (max - min + 1) + min;
    }

    public static final void resetSave(boolean full)
    {
        // A full reset also rewrites the profile fields: empty name, hand 2, default birth fields,
        // byte 641 and the quiz option set to 0.
        if (full)
        {
            if (firstRun)
            {
                writeByte(GameMenus.SAVE_FIRST_RUN, 1);
                firstRun = false;
            }
            writeNameChars(GameMenus.SAVE_NAME, "");
            writeByte(GameMenus.SAVE_HAND, 2);
            writeInt16(GameMenus.SAVE_BIRTH, 1900);
            writeByte(GameMenus.SAVE_BIRTH + 2, 1);
            writeByte(GameMenus.SAVE_BIRTH + 3, 1);
            writeByte(641, 0);
            writeByte(GameMenus.SAVE_QUIZ_OPTION, 0);
        }
        // Bytes below 21 are kept; all later bytes, including stats, unlocks and levels, are
        // cleared.
        for (int i = 21; i < 782; i++)
            saveData[i] = 0;
        // Game 0 of each section starts unlocked, and bit 0 of both special reward bytes is set
        // with their play counters at 0.
        for (int i = 0; i < 5; i++)
            unlockGame(i, 0);
        writeByte(545, 1);
        writeByte(546, 1);
        writeByte(590, 0);
        writeByte(591, 0);
    }

    public static final void writeByte(int offset, int value)
    {
        saveData[offset] = (byte) value;
    }

    public static final byte readByte(int offset)
    {
        return saveData[offset];
    }

    public static final void writeInt16(int offset, int value)
    {
        // Little-endian: 1900 is stored as 0x6C, 0x07.
        saveData[offset] = (byte) (value & 0xFF);
        saveData[offset + 1] = (byte) (value >> 8 & 0xFF);
    }

    public static final short readInt16(int offset)
    {
        // The short cast sign-extends, so bytes 0xFF, 0xFF read back as -1.
        return (short) ((saveData[offset] & 0xFF) + ((saveData[offset + 1] & 0xFF) << 8));
    }

    public static final void writeInt32(int offset, int value)
    {
        // Little-endian over four bytes, the order readInt32 expects.
        saveData[offset] = (byte) (value & 0xFF);
        saveData[offset + 1] = (byte) (value >> 8 & 0xFF);
        saveData[offset + 2] = (byte) (value >> 16 & 0xFF);
        saveData[offset + 3] = (byte) (value >> 24 & 0xFF);
    }

    public static final int readInt32(int offset)
    {
        // Bytes are masked before shifting so that sign extension does not spread into the higher
        // bytes.
        return (saveData[offset] & 0xFF) + ((saveData[offset + 1] & 0xFF) << 8) + ((saveData[offset + 2] & 0xFF) << 16) + ((saveData[offset + 3] & 0xFF) << 24);
    }

    /** Stores up to 6 characters, offset by 32, padding with zeros. */
    public static final void writeNameChars(int offset, String name)
    {
        // Characters are stored as their code minus 32, so 'A' (65) becomes 33 and a zero byte
        // ends the name.
        for (int i = 0; i < 6; i++, offset++)
        {
            if (i >= name.length())
            {
                writeByte(offset, 0);
            }
            else
            {
                writeByte(offset, name.charAt(i) - 32);
            }
        }
    }

    public static final String readString(int offset)
    {
        // Reads until 6 characters or a zero byte and adds 32 back to each.
        String result = "";
        for (int i = 0; i < 6 && readByte(offset) != 0; i++, offset++)
            result = result + (char) (readByte(offset) + 32);
        return result;
    }

    /** Writes or reads the save record; returns false when reading and no record exists, or when the store fails. */
    public static final boolean persistSave(boolean writeMode)
    {
        RecordStore rs = null;
        try
        {
            // The store holds one 782-byte record with id 1. Writing to an empty store adds it;
            // reading an empty store reports false.
            if ((rs = RecordStore.openRecordStore("/brain.sav", true)).getNumRecords() <= 0)
            {
                if (!writeMode)
                {
                    rs.closeRecordStore();
                    return false;
                }
                rs.addRecord(saveData, 0, 782);
            }
            else if (writeMode)
            {
                saveTimestamp();
                rs.setRecord(1, saveData, 0, 782);
            }
            else
            {
                rs.getRecord(1, saveData, 0);
            }
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
            // A failed read or write closes the store and reports false; a failed open has none.
            try
            {
                if (rs != null)
                    rs.closeRecordStore();
            }
            catch (Exception ignored) {}
            return false;
        }
        return true;
    }

    static final void resetNameEntry()
    {
        nameCursor = 0;
        // Editing starts from the last confirmed name.
        nameEntry = nameText;
    }

    /** Applies the pending name entry key: 1..26 append A..Z, 27 deletes, 28 resets. */
    static final void handleNameInput()
    {
        switch (nameEntryCode)
        {
            case 1:
                // Names are limited to 7 characters, and the placeholder "NAME" is removed before
                // the first letter is added.
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "A";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                    System.out.println("m_nameEnteredNext" + nameEntry);
                }
                break;
            case 2:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "B";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 3:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "C";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 4:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "D";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 5:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "E";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 6:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "F";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 7:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "G";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 8:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "H";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 9:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "I";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 10:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "J";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 11:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "K";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 12:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "L";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 13:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "M";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 14:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "N";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 15:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "O";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 16:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "P";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 17:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "Q";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 18:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "R";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 19:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "S";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 20:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "T";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 21:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "U";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 22:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "V";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 23:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "W";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 24:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "X";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 25:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "Y";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 26:
                if (nameEntry.length() < 7)
                {
                    if (nameEntry == "NAME")
                        nameEntry = "";
                    nameEntry += "Z";
                    nameText = nameEntry;
                    nameEntryCode = 0;
                }
                break;
            case 27:
                // Deleting the last letter puts the placeholder back. Deleting from an empty entry
                // does nothing, and the code stays pending.
                if (nameEntry.length() > 0)
                {
                    nameEntry = nameEntry.substring(0, nameEntry.length() - 1);
                    nameText = nameEntry;
                    nameEntryCode = 0;
                    if (nameEntry.length() == 0)
                    {
                        nameEntry = "NAME";
                        nameText = nameEntry;
                    }
                }
                break;
            case 28:
                nameEntry = "NAME";
                nameText = nameEntry;
                nameEntryCode = 0;
                break;
            default:
                break;
        }
        // Once a code has been applied, nameEntry matches nameText again.
        if (nameEntryCode == 0)
            nameEntry = nameText;
    }

    static final void finishLoad()
    {
        // Stops audio and makes the freshly loaded extras the clip table that playSound indexes.
        clearPlayer();
        soundData = extraObjects;
        extraObjects = null;
        SpriteSheet.releaseCache();
    }

    static final void pauseSound()
    {
        // Only a playing sound is paused, and only a sound paused here is
        // resumed.
        if (soundEnabled && player != null && player.getState() == Player.STARTED)
        {
            // Errors are ignored, and soundPaused is only set when stop succeeded.
            try
            {
                player.stop();
                soundPaused = true;
            }
            catch (Exception e) {}
        }
    }

    static final void resumeSound()
    {
        // Only a clip paused by pauseSound is restarted.
        if (soundPaused && soundEnabled && player != null)
        {
            try
            {
                player.start();
                soundPaused = false;
            }
            catch (Exception e) {}
        }
    }

    static final void playSound(int sound)
    {
        // Sound 1 is muted on screen 3.
        if (currentScreen == 3 && sound == 1)
        {
            System.out.println("in curser move");
            return;
        }
        // Only sound 0 keeps its index here; any other becomes -1, so the two checks below only
        // guard a playing sound 0.
        if (currentSound != 0)
            currentSound = -1;
        if (sound >= 0 && soundEnabled && !GameMenus.dialogOpen)
        {
            // A playing sound 0 is not interrupted by a request with a lower soundOffsets value,
            // nor restarted by a request for itself.
            if (player != null && currentSound >= 0 && player.getState() == Player.STARTED && soundOffsets[sound] < soundOffsets[currentSound])
                return;
            if (player != null && sound == currentSound && player.getState() == Player.STARTED)
                return;
            if (player != null)
                stopSound();
            currentSound = sound;
            try
            {
                byte[] data;
                // a "RIFF" header marks a WAV sample, anything else is MIDI
                if ((data = (byte[]) soundData[currentSound])[0] == 82 && data[1] == 73 && data[2] == 70 && data[3] == 70)
                    player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
                else
                    player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
                // realize before start loads the clip. Errors are caught, so a sound that cannot
                // play is skipped and the game goes on.
                player.realize();
                player.start();
                Thread.yield();
            }
            catch (Exception e) {}
        }
    }

    static final void stopSound()
    {
        try
        {
            // Stops and closes the player and forgets it; errors are ignored.
            if (player == null)
                return;
            player.stop();
            player.close();
            player = null;
        }
        catch (Exception e) {}
    }

    static final void clearPlayer()
    {
        // Each release step has its own try, so a failing stop still lets deallocate and close
        // run.
        currentSound = -1;
        soundData = null;
        if (player == null)
            return;
        try
        {
            player.stop();
        }
        catch (Exception e) {}
        try
        {
            player.deallocate();
        }
        catch (Exception e) {}
        try
        {
            player.close();
        }
        catch (Exception e) {}
        player = null;
        SpriteSheet.releaseCache();
    }

    static final void dropPlayer()
    {
        // Forgets the player without stopping it; run() calls this just before the app is
        // destroyed.
        player = null;
    }

    public static final void initGame()
    {
        // Starting state: no mode, game or tier chosen, section 6 meaning none, and an empty queue
        // filled with -1.
        gameMode = -1;
        sectionSub = -1;
        tier = -1;
        currentSection = 6;
        GameMenus.section = 6;
        queueHead = 0;
        queueTail = 0;
        queueSize = 0;
        advancePending = false;
        enterPending = true;
        stateQueue = new int[32];
        for (int i = 0; i < 32; i++)
            stateQueue[i] = -1;
        now = System.currentTimeMillis();
        framesDrawn = 0;
        languageIndex = 0;
        // The save is read from the store when it exists; otherwise a fresh save is built.
        if (persistSave(false))
            firstRun = false;
        else
            resetSave(true);
        // Queues 1, 0 and then 3, so the transition states run before state 3.
        pushState(3, true);
    }

    public static final void updateKeys(int keys)
    {
        // Runs once per frame with the bits pressed since the last frame. While a key stays held,
        // heldKeys repeats it from the fifth frame on, and a release (heldPending -1) stops the
        // repeat.
        pressedKeys = keys;
        if (heldPending != -1)
        {
            repeatTicks++;
            if (repeatTicks > 4)
                heldKeys = heldPending;
            else
                heldKeys = 0;
        }
        else
        {
            repeatTicks = 0;
            heldKeys = 0;
        }
        // A frame whose only key is the 0x1000 or 0x2000 bit passes that value to
        // GloftMBRC.gameScreen.keyReleased and returns.
        if (pressedKeys == 4096)
        {
            GloftMBRC.gameScreen.keyReleased(4096);
            return;
        }
        if (pressedKeys == 8192)
        {
            GloftMBRC.gameScreen.keyReleased(8192);
            return;
        }
    }

    /** Queues a state; other states are preceded by the transition states 1 and 0. */
    public static final boolean pushState(int state, boolean withTransition)
    {
        // Transitions are queued by recursion before the state itself. If any part does not fit,
        // false is returned and the parts already added stay queued.
        if (state != 0 && state != 1 && withTransition)
        {
            if (!pushState(1, true))
                return false;
            if (!pushState(0, true))
                return false;
        }
        // One slot stays free, so the queue is full when the next tail would meet the head. & 0x1f
        // is the same as % 32.
        if ((queueTail + 1 & 0x1f) == queueHead)
            return false;
        stateQueue[queueTail] = state;
        queueTail = (queueTail + 1) & 0x1f;
        queueSize++;
        return true;
    }

    public static final boolean queueFront(int state)
    {
        // Writes the state into the slot before the head. renderFrame moves the head back to it at
        // the end of the frame and enters it; when it is left, the head returns to the interrupted
        // state, which is entered again.
        if ((queueTail + 1 & 0x1f) == queueHead)
            return false;
        stateReplaced = true;
        stateQueue[(queueHead + 32 - 1) % 32] = state;
        queueSize++;
        return true;
    }

    public static final void dropCurrentState()
    {
        // renderFrame then leaves the state at the end of the frame and clears its slot to -1
        // without entering the next state.
        advancePending = true;
        dropPending = true;
    }

    public static final void truncateQueue()
    {
        // Drops everything queued after the running state.
        queueTail = (queueHead + 1) % 32;
        queueSize = 1;
    }

    public static final int previousState()
    {
        // Walks back from the slot before the head and returns the first entry that is not a
        // transition (0 or 1). Unused slots hold -1 and are returned as they are; -1 also comes
        // back after 32 slots.
        int idx = queueHead + 32 - 1 & 0x1f;
        for (int remaining = 32; remaining > 0; remaining--)
        {
            if (stateQueue[idx] != 0 && stateQueue[idx] != 1)
                return stateQueue[idx];
            idx = idx + 32 - 1 & 0x1f;
        }
        return -1;
    }

    public static final int nextQueuedState()
    {
        // Searches forward from the slot after the head up to the tail for the first state that is
        // not a transition, or returns -1.
        if (queueHead != queueTail)
        {
            for (int idx = queueHead + 1 & 0x1f; idx != queueTail; idx = idx + 1 & 0x1f)
            {
                if (stateQueue[idx] != 0 && stateQueue[idx] != 1)
                    return stateQueue[idx];
            }
        }
        return -1;
    }

    public static final int currentState()
    {
        return stateQueue[queueHead];
    }

    public static final boolean requestAdvance()
    {
        // Asks renderFrame to leave the running state. It is refused when head equals tail.
        if (queueHead != queueTail)
        {
            advancePending = true;
            return true;
        }
        return false;
    }

    /** Runs the handler of the current state for the given phase. */
    public static final void runStateHandler(int phase)
    {
        // Phases used in this class: 0 on entry, 1 and 2 every frame, 3 on leaving and 6 from
        // showNotify. States without a handler here do nothing.
        if (stateQueue[queueHead] == 0)
        {
            GameMenus.handleLoading(phase);
            return;
        }
        if (stateQueue[queueHead] == 1)
        {
            GameMenus.handleFade(phase);
            return;
        }
        if (stateQueue[queueHead] == 2)
        {
            GameMenus.handleLogo(phase);
            return;
        }
        if (stateQueue[queueHead] == 105)
        {
            GameMenus.handleLanguage(phase);
            return;
        }
        if (stateQueue[queueHead] == 3)
        {
            GameMenus.handleStart(phase);
            return;
        }
        if (stateQueue[queueHead] == 5)
        {
            GameMenus.handleSplash(phase);
            return;
        }
        if (stateQueue[queueHead] == 6)
        {
            GameMenus.handleMainMenu(phase);
            return;
        }
        if (stateQueue[queueHead] == 40)
        {
            GameMenus.handlePauseMenu(phase);
            return;
        }
        if (stateQueue[queueHead] == 7)
        {
            GameMenus.handleNextGame(phase);
            return;
        }
        if (stateQueue[queueHead] == 100)
        {
            GameMenus.handleIntroMode(phase);
            return;
        }
        if (stateQueue[queueHead] == 1000)
        {
            GameMenus.handleMyRecord(phase);
            return;
        }
        if (stateQueue[queueHead] == 101)
        {
            GameMenus.handleNextGameIntro(phase);
            return;
        }
        if (stateQueue[queueHead] == 8)
        {
            GameMenus.handleBrainChart(phase);
            return;
        }
        if (stateQueue[queueHead] == 11)
        {
            GameMenus.handleAbout(phase);
            return;
        }
        if (stateQueue[queueHead] == 12)
        {
            GameMenus.handleOptions(phase);
            return;
        }
        if (stateQueue[queueHead] == 13)
        {
            GameMenus.handleScoreFreeTraining(phase);
            return;
        }
        if (stateQueue[queueHead] == 141)
        {
            GameMenus.handleScoreIntroTest(phase);
            return;
        }
        if (stateQueue[queueHead] == 14)
        {
            GameMenus.handleScoreBrainTest(phase);
            return;
        }
        if (stateQueue[queueHead] == 140)
        {
            GameMenus.handleScoreStressTest(phase);
            return;
        }
        if (stateQueue[queueHead] == 15)
        {
            MiniGames.handleSailorFrog(phase);
            return;
        }
        if (stateQueue[queueHead] == 16)
        {
            MiniGames.handleCombine(phase);
            return;
        }
        if (stateQueue[queueHead] == 17)
        {
            MiniGames.handleEscape(phase);
            return;
        }
        if (stateQueue[queueHead] == 18)
        {
            MiniGames.handleFractions(phase);
            return;
        }
        if (stateQueue[queueHead] == 19)
        {
            MiniGames.handleDomino(phase);
            return;
        }
        if (stateQueue[queueHead] == 20)
        {
            MiniGames.handleCountdown(phase);
            return;
        }
        if (stateQueue[queueHead] == 24)
        {
            MiniGames.handlePitstop(phase);
            return;
        }
        if (stateQueue[queueHead] == 25)
        {
            MiniGames.handleYesOrNo(phase);
            return;
        }
        if (stateQueue[queueHead] == 26)
        {
            MiniGames.handleFiveEntertainment(phase);
            return;
        }
        if (stateQueue[queueHead] == 21)
        {
            MiniGames.handleGarage(phase);
            return;
        }
        if (stateQueue[queueHead] == 22)
        {
            MiniGames.handleConstellations(phase);
            return;
        }
        if (stateQueue[queueHead] == 23)
        {
            MiniGames.handleMnemonic(phase);
            return;
        }
        if (stateQueue[queueHead] == 27)
        {
            MiniGames.handleNumbers(phase);
            return;
        }
        if (stateQueue[queueHead] == 28)
        {
            MiniGames.handleAlphaAnagram(phase);
            return;
        }
        if (stateQueue[queueHead] == 29)
        {
            MiniGames.handleEncase(phase);
            return;
        }
        if (stateQueue[queueHead] == 10)
        {
            GameMenus.handleHelp(phase);
            return;
        }
        if (stateQueue[queueHead] == 9)
        {
            GameMenus.handleHighscore(phase);
            return;
        }
        if (stateQueue[queueHead] == 41)
        {
            GameMenus.handleDialog(phase);
            return;
        }
        if (stateQueue[queueHead] == 44)
        {
            GameMenus.handleUserInfo(phase);
            return;
        }
        if (stateQueue[queueHead] == 55)
        {
            GameMenus.handleBirthDate(phase);
            return;
        }
        if (stateQueue[queueHead] == 56)
        {
            GameMenus.handleLicense(phase);
            return;
        }
        if (stateQueue[queueHead] == 57)
        {
            GameMenus.handleExitPrompt(phase);
            return;
        }
        if (stateQueue[queueHead] == 59)
        {
            GameMenus.handleConfirm(phase);
            return;
        }
    }

    /** Per-frame update: input, state handlers for phases 1 and 2, then queue advance. */
    public static final void renderFrame(Graphics g)
    {
        if (menus == null)
            menus = new GameMenus();
        if (miniGames == null)
            miniGames = new MiniGames();
        // While the screen is hidden (bit 0x02), no frame runs and no input is read.
        if ((pauseFlags & 2) != 0)
            return;
        frameCounter++;
        screen = g;
        // Input gathered since the last frame becomes this frame's keys and is then cleared, so
        // each press is seen on one frame only.
        updateKeys(pressedPending);
        releasedPending = 0;
        pressedPending = 0;
        if (enterPending)
        {
            // Entering runs phase 0 before the first update of the new state.
            runStateHandler(0);
            enterPending = false;
        }
        int prevSubState = subState;
        runStateHandler(1);
        runStateHandler(2);
        // A change of sub state starts two grace frames that drawBlinkText waits out.
        if (subState != prevSubState)
            subStateDelay = 2;
        if (subStateDelay > 0)
            subStateDelay--;
        // A queueFront insert takes effect here, after the handlers, so the current frame finishes
        // first.
        if (stateReplaced)
        {
            stateReplaced = false;
            queueHead = (queueHead + 32 - 1) % 32;
            enterPending = true;
        }
        // Leaving runs phase 3 of the old state before the head moves on, and the next state is
        // entered on the next frame.
        if (advancePending)
        {
            runStateHandler(3);
            advancePending = false;
            if (!dropPending)
                enterPending = true;
            else
                stateQueue[queueHead] = -1;
            dropPending = false;
            if (queueHead != queueTail)
            {
                queueHead = (queueHead + 1) % 32;
                queueSize--;
            }
        }
        framesDrawn++;
    }

    public static final void drawBlinkText(SpriteSheet font, int x, int y, int anchor)
    {
        // Blinks strings[204] by wall clock, showing it in the second half of every 800 ms, and
        // hides it during the sub state grace frames.
        if (subStateDelay != 0)
            return;
        if (System.currentTimeMillis() % 800L > 400L)
            font.drawString(screen, strings[204], x, y, anchor);
    }

    public BrainGameCanvas()
    {
        // Full screen, then the queue and save are set up before the first frame.
        setFullScreenMode(true);
        initGame();
        SpriteSheet.releaseCache();
    }

    /** Runs the loader when already started, otherwise the main loop capped to about 70 ms per frame. */
    public final void run()
    {
        // A second run while the loop is already running acts as the loader thread, stepping until
        // every resource is in and then returning.
        if ((pauseFlags & 0x01) != 0)
        {
            while (loadTotal >= 0 && loadIndex < loadTotal)
            {
                stepLoad();
                Thread.yield();
            }
            return;
        }
        pauseFlags |= 0x01;
        while ((pauseFlags & 0x01) != 0)
        {
            lastFrameTime = now;
            now = System.currentTimeMillis();
            frameDelta = now - lastFrameTime;

            // Deltas over 300 ms or below 0, such as after a clock change, count as 100 ms so
            // timers do not jump.
            if (frameDelta > 300L || frameDelta < 0L)
                frameDelta = 100L;
            int state;
            // A game or menu state that stalled for more than 2 s is put through a hide and show.
            // For a game in progress that queues the pause state.
            if (System.currentTimeMillis() - lastFrameTime > 2000L && ((state = stateQueue[queueHead]) >= 15 && state <= 29 || state == 6 || state == 5))
            {
                lastFrameTime = System.currentTimeMillis();
                frameDelta = 0L;
                hideNotify();
                showNotify();
            }
            if ((pauseFlags & 0x02) == 0)
            {
                // paint clears repaintPending in its finally block, so this waits until the frame
                // has been drawn. While hidden, no repaint is requested.
                repaintPending = true;
                repaint();
                while (repaintPending)
                    Thread.yield();
            }
            System.gc();
            try
            {
                // Sleeps 70 ms minus the last frame delta, so faster frames are padded to about 70
                // ms.
                if (frameDelta < 70L && frameDelta >= 0L)
                {
                    Thread.sleep(70L - frameDelta);
                }
            }
            catch (Exception e) {}
        }
        // The loop ends when bit 0x01 of pauseFlags is cleared; the app then shuts down.
        dropPlayer();
        Display.getDisplay(GloftMBRC.instance).setCurrent(null);
        GloftMBRC.instance.destroyApp(true);
    }

    public final void paint(Graphics g)
    {
        // A screen wider than 245 px stops sound and shows a message in the current language
        // instead of the game.
        if (GloftMBRC.gameScreen.getWidth() > 245)
        {
            stopSound();
            switch (languageIndex)
            {
                case 0:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 450, 240);
                    g.setColor(0xFF0000);
                    g.drawString("THIS GAME IS NOT SUPPORTED IN", 80, 80, 0);
                    g.drawString("LANDSCAPE MODE.", 80, 95, 0);
                    g.drawString("PLEASE SWITCH YOUR DEVICE", 80, 110, 0);
                    g.drawString("BACK TO PORTRAIT MODE.", 80, 125, 0);
                    return;
                case 1:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 450, 240);
                    g.setColor(0xFF0000);
                    g.drawString("CE JEU N'EST PAS SUPPORT\u00c9", 80, 80, 0);
                    g.drawString("EN MODE PAYSAGE.", 80, 95, 0);
                    g.drawString("VEUILLEZ PASSER EN", 80, 110, 0);
                    g.drawString("MODE PORTRAIT.", 80, 125, 0);
                    return;
                case 2:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 450, 240);
                    g.setColor(0xFF0000);
                    g.drawString("DIESES SPIEL FUNKTIONIERT", 80, 80, 0);
                    g.drawString("NICHT IM QUERFORMAT.", 80, 95, 0);
                    g.drawString("STELLE DAS DISPLAY", 80, 110, 0);
                    g.drawString("AUF HOCHFORMAT UM.", 80, 125, 0);
                    return;
                case 3:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 450, 240);
                    g.setColor(0xFF0000);
                    g.drawString("QUESTO GIOCO NON SUPPORTA LA", 80, 80, 0);
                    g.drawString("MODALIT\u00c0 LANDSCAPE.", 80, 95, 0);
                    g.drawString("RIPORTA IL TUO DISPOSITIVO", 80, 110, 0);
                    g.drawString("IN MODALIT\u00c0 PORTRAIT.", 80, 125, 0);
                    return;
                case 4:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 450, 240);
                    g.setColor(0xFF0000);
                    g.drawString("EL JUEGO NO ES COMPATIBLE", 80, 80, 0);
                    g.drawString("CON EL MODO APAISADO.", 80, 95, 0);
                    g.drawString("POR FAVOR, CAMBIA TU", 80, 110, 0);
                    g.drawString("DISPOSITIVO A MODO RETRATO.", 80, 125, 0);
                    return;
                case 5:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 450, 240);
                    g.setColor(0xFF0000);
                    g.drawString("ESTE JOGO N\u00c3O \u00c9 SUPORTADO", 80, 80, 0);
                    g.drawString("EM MODO HORIZONTAL.", 80, 95, 0);
                    g.drawString("POR FAVOR, TROCA O TEU", 80, 110, 0);
                    g.drawString("DISPOSITIVO PARA O MODO VERTICAL.", 80, 125, 0);
                    return;
                case 6:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 450, 240);
                    g.setColor(0xFF0000);
                    g.drawString("ESTE JOGO N\u00c3O RODA", 80, 80, 0);
                    g.drawString("NO MODO PAISAGEM.", 80, 95, 0);
                    g.drawString("FAVOR MUDAR SEU APARELHO", 80, 110, 0);
                    g.drawString("PARA O MODO RETRATO.", 80, 125, 0);
                    break;
                default:
                    break;
            }
            return;
        }
        try
        {
            // Errors from a frame are printed and the frame is skipped. repaintPending is cleared
            // either way, so the main loop goes on.
            renderFrame(g);
        }
        catch (Error e)
        {
            System.out.println(e);
            e.printStackTrace();
        }
        finally
        {
            repaintPending = false;
        }
    }

    public final void showNotify()
    {
        // Back on screen: the hidden flag is cleared and stale input dropped. Sound resumes in
        // menu states 5..12, in dialogs over them and in state 44, then phase 6 of the state runs.
        pauseFlags &= ~0x02;
        if ((pressedPending | releasedPending | heldPending | repeatTicks | pressedKeys | heldKeys) != 0)
        {
            heldKeys = 0;
            pressedKeys = 0;
            repeatTicks = 0;
            heldPending = 0;
            releasedPending = 0;
            pressedPending = 0;
        }
        if (stateQueue[queueHead] == 55)
            dateDigits[0] = 1;
        if (stateQueue[queueHead] >= 5 && stateQueue[queueHead] <= 12
                || stateQueue[queueHead] == 41 && stateQueue[(queueHead + 1) % 32] >= 5 && stateQueue[(queueHead + 1) % 32] <= 12
                || stateQueue[queueHead] == 44)
            resumeSound();
        runStateHandler(6);
    }

    public final void hideNotify()
    {
        // A game past sub state 1 gets the pause state 40 in front of the queue. Menu sound is
        // paused so it can resume, other sound is stopped, and bit 0x02 stops frames.
        if (stateQueue[queueHead] >= 15 && stateQueue[queueHead] <= 29 && subState > 1)
            queueFront(40);
        if (stateQueue[queueHead] == 55)
            dateDigits[0] = 1;
        if (stateQueue[queueHead] >= 5 && stateQueue[queueHead] <= 12
                || stateQueue[queueHead] == 41 && stateQueue[(queueHead + 1) % 32] >= 5 && stateQueue[(queueHead + 1) % 32] <= 12
                || stateQueue[queueHead] == 44)
            pauseSound();
        else
            stopSound();
        pauseFlags |= 0x02;
        if (stateQueue[queueHead] == 55 && dateDigits != null)
            dateDigits[0] = 0;
    }

    public final void keyPressed(int keyCode)
    {
        // Records the action bit for the next frame. heldPending starts the repeat count in
        // updateKeys.
        int actionFlag = keyToFlag(keyCode);
        pressedPending |= actionFlag;
        heldPending = actionFlag;
    }

    public final void pointerPressed(int x, int y)
    {
    }

    public final void pointerReleased(int x, int y)
    {
        // taps on the bottom strip act as soft keys
        if (y >= 325)
        {
            // The left half sends key code 6 and the right half key code 7. On an in-game page
            // only x 200 and above sends 7, and 121..199 goes on to normal touch handling.
            if (x <= 120)
            {
                if (inGamePage)
                {
                    System.out.println("igp right");
                    keyPressed(6);
                    keyReleased(6);
                    return;
                }
                System.out.println("non igp right");
                keyPressed(6);
                keyReleased(6);
                return;
            }
            if (x >= 120)
            {
                if (inGamePage && x >= 200)
                {
                    System.out.println("igp left");
                    keyPressed(7);
                    keyReleased(7);
                    return;
                }
                if (!inGamePage)
                {
                    System.out.println("non igp left");
                    keyPressed(7);
                    keyReleased(7);
                    return;
                }
            }
        }

        // These flags mark that a release is being handled, so zones treat the tap as a
        // confirmation rather than a drag.
        pointerReleasedFlag = true;
        pointerPressedFlag = false;
        pointerDraggedFlag = false;
        this.pointerX = x;
        this.pointerY = y;
        // Screens 1 and 3 skip the zone mapping here; PointerRouter.onRelease gets every tap that
        // is not on the soft key strip.
        if (currentScreen != 1 && currentScreen != 3)
        {
            handleTouchInput();
        }
        PointerRouter.onRelease(x, y);
        // The position is reset so later isInside calls fail until the next touch.
        this.pointerX = -1;
        this.pointerY = -1;
        pointerReleasedFlag = false;
        pointerPressedFlag = true;
        pointerDraggedFlag = false;
        // A domino tap stores the column in pendingDominoTap. If the cursor still matches after
        // routing, the tap confirms it with key 53 ('5').
        if (pendingDominoTap != -1)
        {
            if (optionCursor == pendingDominoTap)
            {
                keyPressed(53);
                pendingKey = 53;
            }
            pendingDominoTap = -1;
        }
        // isWide asks for one extra '5' press on release.
        if (isWide)
        {
            isWide = false;
            keyPressed(53);
            pendingKey = 53;
        }
        // The synthetic press is released right away, which ends key repeat for it.
        if (pendingKey != -1)
            keyReleased(pendingKey);
        pendingKey = -1;
        // After every release the screen id becomes 5, whose touch case does nothing, until
        // setCurrentScreen sets it again.
        currentScreen = 5;
    }

    public final void pointerDragged(int x, int y)
    {
        // Drags update the position and run the zone mapping as drags, so most zones only move the
        // selection without pressing. Screens 8, 21, 1, 26, 28 and 55 ignore drags.
        System.out.println("tempstate ::: " + currentScreen + "game_currentSubState" + subState);
        if (subState == 1 && currentScreen == 44)
        {
            return;
        }
        this.pointerX = x;
        this.pointerY = y;
        pointerReleasedFlag = false;
        pointerPressedFlag = false;
        pointerDraggedFlag = true;
        System.out.println("tempstate ::: " + currentScreen);
        if (currentScreen != 8 && currentScreen != 21 && currentScreen != 1 && currentScreen != 26 && currentScreen != 28 && currentScreen != 55)
        {
            System.out.println("dragged");
            handleTouchInput();
        }
    }

    public final boolean isInside(int ax, int ay, int w, int h)
    {
        // The test includes both edges: x 6 with width 228 accepts pointer x 6..234.
        return ax <= pointerX && pointerX <= ax + w && ay <= pointerY && pointerY <= ay + h;
    }

    public static final void setCurrentScreen(int state)
    {
        // Selects the touch zone layout used by handleTouchInput.
        currentScreen = state;
    }

    /** Maps the last pointer position to key presses for the current screen. */
    public final void handleTouchInput()
    {
        // Each screen maps tap zones to key presses. Usually a tap on the chosen item confirms and
        // a tap elsewhere first selects; drags only select.
        switch (currentScreen)
        {
            // Screen 5 ignores taps. pointerReleased sets it after every release.
            case 5:
                System.out.println("kim STATE_SPLASH" + currentScreen);
                return;
            case 6:
                // Main menu: rows 0 and 1 are large buttons at y 38 and 93, rows 2..6 are 24 px
                // rows every 30 px from y 156, and small arrows at y 140 and 300 send key codes 1
                // and 56.
                if (menuItem < 2)
                {
                    menuPointer = menuItem;
                }
                System.out.println("currentpointer111111111111======" + menuPointer);
                switch (subState)
                {
                    case 1:
                        System.out.println("menu_currentItem::" + menuItem);
                        System.out.println("currentpointer::" + menuPointer);
                        // Tapping the highlighted row confirms with key code 6. Tapping another
                        // row moves the highlight first, and a tap that is not a drag then
                        // confirms it too.
                        if (isInside(6, 38, 228, 46))
                        {
                            System.out.println("kim daily");
                            if (menuItem == 0 && !pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                            else
                            {
                                menuItem = 0;
                                menuPointer = 0;
                                if (!pointerDraggedFlag)
                                {
                                    keyPressed(6);
                                    pendingKey = 6;
                                }
                            }
                        }
                        else if (isInside(6, 93, 228, 46))
                        {
                            if ((menuMask & 0x2) != 0)
                            {
                                if (menuItem == 1 && !pointerDraggedFlag)
                                {
                                    keyPressed(6);
                                    pendingKey = 6;
                                }
                                else
                                {
                                    menuItem = 1;
                                    menuPointer = 1;
                                    if (!pointerDraggedFlag)
                                    {
                                        keyPressed(6);
                                        pendingKey = 6;
                                    }
                                }
                            }
                        }
                        else if (isInside(110, 140, 20, 16))
                        {
                            keyPressed(1);
                            pendingKey = 1;
                            try
                            {
                                Thread.sleep(100L);
                            }
                            catch (Exception e)
                            {
                                System.out.println("exception in up key lee");
                            }
                        }
                        else if (isInside(110, 300, 20, 32))
                        {
                            keyPressed(56);
                            pendingKey = 56;
                            try
                            {
                                Thread.sleep(100L);
                            }
                            catch (Exception e)
                            {
                                System.out.println("exception in up key lee");
                            }
                        }
                        else if (isInside(6, 156, 228, 24))
                        {
                            // menuItem - (menuPointer - 2) is the item shown in row 2, and its
                            // mask bit must be set.
                            if ((menuMask & 1 << menuItem - (menuPointer - 2)) != 0)
                            {
                                if (menuPointer == 2 && !pointerDraggedFlag)
                                {
                                    keyPressed(6);
                                    pendingKey = 6;
                                }
                                else
                                {
                                    // Moving the highlight shifts menuItem by the row difference:
                                    // highlight on row 4 with item 5, then a tap on row 2 gives
                                    // item 3.
                                    menuItem -= menuPointer - 2;
                                    menuPointer = 2;
                                    if (!pointerDraggedFlag)
                                    {
                                        keyPressed(6);
                                        pendingKey = 6;
                                    }
                                }
                            }
                        }
                        else if (isInside(6, 186, 228, 24))
                        {
                            if (menuPointer == 3 && !pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                            else
                            {
                                menuItem -= menuPointer - 3;
                                menuPointer = 3;
                                if (!pointerDraggedFlag)
                                {
                                    keyPressed(6);
                                    pendingKey = 6;
                                }
                            }
                        }
                        else if (isInside(6, 216, 228, 24))
                        {
                            if (menuPointer == 4 && !pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                            else
                            {
                                menuItem -= menuPointer - 4;
                                menuPointer = 4;
                                if (!pointerDraggedFlag)
                                {
                                    keyPressed(6);
                                    pendingKey = 6;
                                }
                            }
                        }
                        else if (isInside(6, 246, 228, 24))
                        {
                            if (menuPointer == 5 && !pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                            else
                            {
                                menuItem -= menuPointer - 5;
                                menuPointer = 5;
                                if (!pointerDraggedFlag)
                                {
                                    keyPressed(6);
                                    pendingKey = 6;
                                }
                            }
                        }
                        else if (isInside(6, 276, 228, 24))
                        {
                            if (menuPointer == 6 && !pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                            else
                            {
                                menuItem -= menuPointer - 6;
                                menuPointer = 6;
                                if (!pointerDraggedFlag)
                                {
                                    keyPressed(6);
                                    pendingKey = 6;
                                }
                            }
                        }
                        break;

                    case 3:
                        System.out.println("kim MENU_SUBSTATE_NEWTRAINMODE " + subState + " menu_currentItem " + menuItem);
                        // With arrows shown, the side arrows send key codes 3 and 4 and a tap on
                        // the centre sends '5'. Otherwise two centre buttons send 3 and 4.
                        if (showArrows)
                        {
                            if (isInside(4, 106, 31, 19))
                            {
                                keyPressed(3);
                                pendingKey = 3;
                            }
                            else if (isInside(206, 106, 31, 19))
                            {
                                keyPressed(4);
                                pendingKey = 4;
                            }
                            if (!pointerDraggedFlag && isInside(96, 100, 45, 30))
                            {
                                keyPressed(53);
                                pendingKey = 53;
                            }
                        }
                        else
                        {
                            if (isInside(76, 104, 45, 30))
                            {
                                keyPressed(3);
                                pendingKey = 3;
                            }
                            else if (isInside(124, 105, 45, 30))
                            {
                                keyPressed(4);
                                pendingKey = 4;
                            }
                        }
                        break;
                    case 5:
                        System.out.println("kim MENU_SUBSTATE_TESTMODES " + subState + " menu_currentItem " + menuItem);
                        // Two large buttons at y 36 and 96; the second only when mask bit 1 is
                        // set.
                        if (isInside(6, 36, 228, 46))
                        {
                            menuItem = 0;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(6, 96, 228, 46) && (menuMask & 0x2) != 0)
                        {
                            menuItem = 1;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        break;
                    case 7:
                        System.out.println("kim MENU_SUBSTATE_TRAINMODES " + subState + " menu_currentItem " + menuItem);
                        if (isInside(6, 36, 228, 46))
                        {
                            menuItem = 0;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(6, 96, 228, 46) && (menuMask & 0x2) != 0)
                        {
                            menuItem = 1;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        break;
                    case 9:
                        System.out.println("kim MENU_SUBSTATE_STRESSGAMES" + subState);
                        // Three 24 px rows 30 px apart from y 37; rows 2 and 3 need mask bits 1
                        // and 2.
                        if (isInside(88, 37, 152, 24))
                        {
                            menuItem = 0;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(88, 67, 152, 24))
                        {
                            if ((menuMask & 0x2) != 0)
                            {
                                menuItem = 1;
                                if (!pointerDraggedFlag)
                                {
                                    keyPressed(6);
                                    pendingKey = 6;
                                }
                            }
                        }
                        else if (isInside(88, 97, 152, 24) && (menuMask & 0x4) != 0)
                        {
                            menuItem = 2;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        break;
                    case 11:
                        System.out.println("kim MENU_SUBSTATE_GAMES " + subState + " menu_currentItem " + menuItem);
                        if (isInside(88, 37, 152, 24))
                        {
                            menuItem = 0;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(88, 67, 152, 24))
                        {
                            if ((menuMask & 0x2) != 0)
                            {
                                menuItem = 1;
                                if (!pointerDraggedFlag)
                                {
                                    keyPressed(6);
                                    pendingKey = 6;
                                }
                            }
                        }
                        else if (isInside(88, 97, 152, 24) && (menuMask & 0x4) != 0)
                        {
                            menuItem = 2;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        break;
                    case 13:
                        System.out.println("kim MENU_SUBSTATE_DIFFICULTY " + subState + " menu_currentItem " + menuItem);
                        // Three difficulty rows 30 px apart from y 94 select items 0..2.
                        if (isInside(48, 94, 144, 24))
                        {
                            menuItem = 0;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(48, 124, 144, 24))
                        {
                            menuItem = 1;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(48, 154, 144, 24))
                        {
                            menuItem = 2;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        break;
                    case 14:
                        System.out.println("kim MENU_SUBSTATE_GREETINGS " + subState);
                        if (isInside(0, 195, 240, 80))
                        {
                            keyPressed(6);
                            pendingKey = 6;
                        }
                        break;
                    case 15:
                        System.out.println("kim MENU_SUBSTATE_USERINFO " + subState);
                        break;
                    case 16:
                        System.out.println("kim MENU_SUBSTATE_LOADLANGUAGE " + subState);
                        break;
                    default:
                        break;
                }
                return;
            case 7:
                System.out.println("kim STATE_NEXTGAME" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                // Quiz answer rows: a tap on the chosen row confirms with '5', and a tap on the
                // other row sends '2' or '8' to move the choice there.
                if (isInside(75, 208, 165, 25))
                {
                    if (choiceIndex == 0 && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                    else
                    {
                        keyPressed(50);
                        pendingKey = 50;
                    }
                }
                else if (isInside(75, 235, 165, 25))
                {
                    if (choiceIndex == 1 && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                    else
                    {
                        keyPressed(56);
                        pendingKey = 56;
                    }
                }
                break;
            case 8:
                System.out.println("kim STATE_BRAINCHART" + currentScreen);
                // Two header zones send '4' and '6'.
                if (isInside(0, 25, 137, 27))
                {
                    keyPressed(52);
                    pendingKey = 52;
                }
                else if (isInside(190, 25, 50, 27))
                {
                    keyPressed(54);
                    pendingKey = 54;
                }
                break;
            case 9:
                System.out.println("kim STATE_HIGHSCORE" + currentScreen);
                if (!pointerDraggedFlag)
                {
                    // Tabs: tapping the current tab sends key code 3, another tab selects it and
                    // sends key code 1.
                    if (isInside(0, 30, 240, 12))
                    {
                        if (choiceIndex == 0)
                        {
                            keyPressed(3);
                            pendingKey = 3;
                        }
                        else
                        {
                            choiceIndex = 0;
                            keyPressed(1);
                            pendingKey = 1;
                        }
                    }
                    else if (isInside(0, 45, 240, 12))
                    {
                        if (choiceIndex == 1)
                        {
                            keyPressed(3);
                            pendingKey = 3;
                        }
                        else
                        {
                            choiceIndex = 1;
                            keyPressed(1);
                            pendingKey = 1;
                        }
                    }
                }
                break;
            case 10:
                System.out.println("kim STATE_HELP");
                if (!pointerDraggedFlag)
                {
                    if (isInside(0, 58, 240, 18))
                    {
                        if (choiceIndex == 0)
                        {
                            keyPressed(3);
                            pendingKey = 3;
                        }
                        else
                        {
                            choiceIndex = 0;
                            keyPressed(1);
                            pendingKey = 1;
                        }
                    }
                    else if (isInside(0, 79, 240, 18))
                    {
                        if (choiceIndex == 1)
                        {
                            keyPressed(3);
                            pendingKey = 3;
                        }
                        else
                        {
                            choiceIndex = 1;
                            keyPressed(1);
                            pendingKey = 1;
                        }
                    }
                }
                break;
            case 11:
                System.out.println("kim STATE_ABOUT" + currentScreen);
                if (!pointerDraggedFlag)
                {
                    // Any tap sends '5'.
                    keyPressed(53);
                    pendingKey = 53;
                }
                break;
            case 12:
                System.out.println("kim STATE_OPTIONS" + currentScreen);
                switch (subState)
                {
                    case 1:
                        System.out.println("kim OPTION_SUBSTATE_MAIN_ITEMS" + subState);
                        // Option rows 30 px apart from y 45. The fourth row only responds when the
                        // quiz option byte is 1.
                        if (isInside(6, 45, 228, 24))
                        {
                            menuItem = 0;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(6, 75, 228, 24))
                        {
                            menuItem = 1;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(6, 105, 228, 24))
                        {
                            menuItem = 2;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(6, 135, 228, 24) && readByte(GameMenus.SAVE_QUIZ_OPTION) == 1)
                        {
                            menuItem = 3;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        break;
                    case 3:
                        System.out.println("kim OPTION_SUBSTATE_LANGUAGE_ITEMS" + subState);
                        if (isInside(6, 45, 228, 24))
                        {
                            menuItem = 0;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(6, 75, 228, 24))
                        {
                            menuItem = 1;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        else if (isInside(6, 105, 228, 24))
                        {
                            menuItem = 2;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(6);
                                pendingKey = 6;
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 13:
                System.out.println("kim STATE_SCOREBOARD_FREETRAINING");
                // A tap anywhere above y 335 sends '5'.
                if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                break;
            case 14:
                System.out.println("kim STATE_SCOREBOARD_BRAINTEST" + currentScreen + " game_currentSubState " + subState + "\ngame_option_selected " + optionCursor + " menu_currentItem " + menuItem);
                // In sub state 10 the two rows follow the same rule as the quiz answer rows; in
                // other sub states any tap continues.
                if (subState == 10)
                {
                    if (isInside(6, 64, 228, 25))
                    {
                        if (choiceIndex == 0 && !pointerDraggedFlag)
                        {
                            keyPressed(53);
                            pendingKey = 53;
                        }
                        else
                        {
                            keyPressed(50);
                            pendingKey = 50;
                        }
                    }
                    else if (isInside(6, 95, 228, 320))
                    {
                        if (choiceIndex == 1 && !pointerDraggedFlag)
                        {
                            keyPressed(53);
                            pendingKey = 53;
                        }
                        else
                        {
                            keyPressed(56);
                            pendingKey = 56;
                        }
                    }
                }
                else if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                break;
            case 15:
                System.out.println("kim STATE_MINIGAME_SAILORFROG" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                // Sub state 0 taps continue. In sub state 8 each 31 px option column from
                // MiniGames.getOptionX selects and confirms, and zones left of the first and right
                // of the last send '4' and '6'.
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (subState == 8)
                {
                    int dx = 0;
                    for (int i = 0; i < optionCount; i++)
                    {
                        dx = MiniGames.getOptionX(i);
                        System.out.println("kim dx " + dx);
                        if (isInside(dx - 5, 245, 31, 45))
                        {
                            System.out.println("dx: " + dx + " i " + i);
                            optionCursor = i;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(53);
                                pendingKey = 53;
                            }
                        }
                    }
                    if (isInside(MiniGames.getOptionX(0) - 18 - 15, 245, 27, 45))
                    {
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(52);
                            pendingKey = 52;
                        }
                    }
                    else if (isInside(MiniGames.getOptionX(optionCount - 1) + 30 - 5, 245, 40, 45) && !pointerDraggedFlag)
                    {
                        keyPressed(54);
                        pendingKey = 54;
                    }
                }
                break;
            case 16:
                System.out.println("kim STATE_MINIGAME_COMBINE" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                // Three 48 px buttons at x 35, 95 and 155 select options 0..2 and confirm.
                if (subState == 0)
                {
                    System.out.println("111111111111111111");
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (subState == 9)
                {
                    System.out.println("2222222222222222222222XXX");
                    if (isInside(35, 236, 48, 48))
                    {
                        optionCursor = 0;
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(53);
                            pendingKey = 53;
                        }
                    }
                    else if (isInside(95, 236, 48, 48))
                    {
                        System.out.println("3333333333333333333");
                        optionCursor = 1;
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(53);
                            pendingKey = 53;
                        }
                    }
                    else if (isInside(155, 236, 48, 48))
                    {
                        System.out.println("44444444444444444444");
                        optionCursor = 2;
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(53);
                            pendingKey = 53;
                        }
                    }
                }
                break;
            case 17:
                System.out.println("kim STATE_MINIGAME_ESCAPE" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                // Side zones at x 2 and 192 send '4' and '6' in sub state 9.
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (subState == 9 && !pointerDraggedFlag)
                {
                    if (isInside(2, 230, 45, 50))
                    {
                        keyPressed(52);
                        pendingKey = 52;
                    }
                    else if (isInside(192, 230, 45, 50))
                    {
                        keyPressed(54);
                        pendingKey = 54;
                    }
                }
                break;
            case 18:
                System.out.println("kim STATE_MINIGAME_FRACTIONS" + optionCount + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                if (subState == 0)
                {
                    System.out.println("fraction one");
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (subState == 9)
                {
                    // Option columns from MiniGames.getOptionX select and confirm, and the zones
                    // beside the outer columns send '4' and '6'.
                    int dx = 0;
                    for (int i = 0; i < optionCount; i++)
                    {
                        System.out.println("fraction 222");
                        dx = MiniGames.getOptionX(i);
                        System.out.println("kim dx " + dx);
                        if (isInside(dx - 2, 250, 39, 60))
                        {
                            optionCursor = i;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(53);
                                pendingKey = 53;
                            }
                        }
                    }
                    if (isInside(MiniGames.getOptionX(0) - 38, 273, 50, 20))
                    {
                        System.out.println("fraction 3333");
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(52);
                            pendingKey = 52;
                        }
                    }
                    else if (isInside(MiniGames.getOptionX(optionCount - 1) + 45 - 10, 273, 50, 20))
                    {
                        System.out.println("fraction 444");
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(54);
                            pendingKey = 54;
                        }
                    }
                }
                break;
            case 19:
                System.out.println("kim STATE_MINIGAME_DOMINO" + optionCount + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (subState == 8)
                {
                    // Columns start at dominoOriginX minus 33 px per extra domino (one more when
                    // not aligned) and are 67 px apart. With origin 120, two dominoes and aligned,
                    // they are at 87 and 154. The tap only records the column; pointerReleased
                    // confirms it.
                    int dx = MiniGames.dominoOriginX - (MiniGames.dominoCount - 1 + (MiniGames.dominoAligned ? 0 : 1)) * 33;
                    for (int i = 0; i < optionCount; i++)
                    {
                        System.out.println("kim mnElementSubCount " + MiniGames.dominoRows + " _nOffsetX " + dx + "_nOffsetY" + 262);
                        if (isInside(dx - 15, 262 - 16 * MiniGames.dominoRows, 31, 32 * MiniGames.dominoRows + 30) && !pointerDraggedFlag && pendingDominoTap == -1)
                        {
                            optionCursor = i;
                            pendingDominoTap = i;
                            return;
                        }
                        dx += 67;
                    }
                }
                break;
            case 20:
                System.out.println("kim STATE_MINIGAME_COUNTDOWN" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (subState == 4)
                {
                    // Four zones send '4', '6', '2' and '8' in sub state 4.
                    if (isInside(58, 100, 47, 20))
                    {
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(52);
                            pendingKey = 52;
                        }
                    }
                    else if (isInside(135, 100, 107, 40))
                    {
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(54);
                            pendingKey = 54;
                        }
                    }
                    else if (isInside(110, 60, 20, 35))
                    {
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(50);
                            pendingKey = 50;
                        }
                    }
                    else if (isInside(110, 125, 20, 35) && !pointerDraggedFlag)
                    {
                        keyPressed(56);
                        pendingKey = 56;
                    }
                }
                break;
            case 21:
                System.out.println("Garage");
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                    System.out.println("kim tempstate" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                    return;
                }
                // A 5 by 2 keypad of 30 px cells from x 37: the top row sends '0'..'4' and the
                // bottom row '5'..'9'.
                if (isInside(37, 250, 29, 28))
                {
                    keyPressed(48);
                    pendingKey = 48;
                }
                if (isInside(67, 250, 29, 28))
                {
                    keyPressed(49);
                    pendingKey = 49;
                }
                if (isInside(97, 250, 29, 28))
                {
                    keyPressed(50);
                    pendingKey = 50;
                }
                if (isInside(127, 250, 29, 28))
                {
                    keyPressed(51);
                    pendingKey = 51;
                }
                if (isInside(157, 250, 29, 28))
                {
                    keyPressed(52);
                    pendingKey = 52;
                }
                if (isInside(37, 278, 29, 28))
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                if (isInside(67, 278, 29, 28))
                {
                    keyPressed(54);
                    pendingKey = 54;
                }
                if (isInside(97, 278, 29, 28))
                {
                    keyPressed(55);
                    pendingKey = 55;
                }
                if (isInside(127, 278, 29, 28))
                {
                    keyPressed(56);
                    pendingKey = 56;
                }
                if (isInside(157, 278, 29, 28))
                {
                    keyPressed(57);
                    pendingKey = 57;
                }
                break;
            case 22:
                System.out.println("kim STATE_MINIGAME_CONSTELLATIONS" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (subState == 9)
                {
                    System.out.println("kim m_figure " + MiniGames.figures[MiniGames.currentFigure].length + " m_currentFigure" + MiniGames.currentFigure
                            + "\nm_currentStar " + MiniGames.currentStar + " m_prevConfirmedStar " + MiniGames.prevConfirmedStar + "\ngetStarXPixels " + MiniGames.getStarXPixels(MiniGames.currentStar) + "  getStarYPixels" + MiniGames.getStarYPixels(MiniGames.currentStar));
                    // Each star has a 28 px box; a tap selects the star and, if it is not a drag,
                    // confirms it.
                    for (int i = 0; i < MiniGames.figures[MiniGames.currentFigure].length; i++)
                    {
                        if (isInside(MiniGames.getStarXPixels(i) - 14, MiniGames.getStarYPixels(i) - 14, 28, 28))
                        {
                            MiniGames.currentStar = i;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(53);
                                pendingKey = 53;
                            }
                        }
                    }
                }
                break;
            case 23:
            {
                // optionCount is at least 1. Lists not holding 8 entries use 40 px rows whose
                // first row starts at y 160; 8-entry lists use 17 px steps from y 93.
                if (optionCount < 1)
                    optionCount = 1;
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (subState == 9)
                {
                    if (optionCount != 8)
                    {
                        for (int i = 1; i <= optionCount; i++)
                        {
                            if (isInside(30, 60 + 40 * i + 30 + 30, 150, 40))
                            {
                                System.out.println("sepY " + 40);
                                optionCursor = i - 1;
                                if (optionCursor == i - 1 && !pointerDraggedFlag)
                                {
                                    System.out.println("11111111111111111111111");
                                    keyPressed(53);
                                    pendingKey = 53;
                                }
                            }
                            System.out.println("kim STATE_MINIGAME_MNEMONIC" + optionCount + " sepY " + 40 + " game_option_selected " + optionCursor);
                        }
                    }
                    else
                    {
                        int k = 76;
                        for (int i = 1; i <= optionCount; i++)
                        {
                            k += 17;
                            if (isInside(30, k, 150, 20))
                            {
                                System.out.println("k " + k);
                                optionCursor = i - 1;
                                if (optionCursor == i - 1 && !pointerDraggedFlag)
                                {
                                    System.out.println("22222222222222222222222222222");
                                    keyPressed(53);
                                    pendingKey = 53;
                                }
                            }
                            System.out.println("kim STATE_MINIGAME_MNEMONIC" + optionCount + " sepY " + 40 + " game_option_selected " + optionCursor);
                        }
                    }
                }
                break;
            }
            case 24:
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                    System.out.println("kim tempstate" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                    return;
                }
                // Nine 25 px keys at y 240 from x 10 send '1'..'9'.
                if (isInside(10, 240, 23, 25))
                {
                    keyPressed(49);
                    pendingKey = 49;
                }
                if (isInside(35, 240, 23, 25))
                {
                    keyPressed(50);
                    pendingKey = 50;
                }
                if (isInside(60, 240, 23, 25))
                {
                    keyPressed(51);
                    pendingKey = 51;
                }
                if (isInside(85, 240, 23, 25))
                {
                    keyPressed(52);
                    pendingKey = 52;
                }
                if (isInside(110, 240, 23, 25))
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                if (isInside(135, 240, 23, 25))
                {
                    keyPressed(54);
                    pendingKey = 54;
                }
                if (isInside(160, 240, 23, 25))
                {
                    keyPressed(55);
                    pendingKey = 55;
                }
                if (isInside(185, 240, 23, 25))
                {
                    keyPressed(56);
                    pendingKey = 56;
                }
                if (isInside(210, 240, 23, 25))
                {
                    keyPressed(57);
                    pendingKey = 57;
                }
                break;
            case 25:
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                    System.out.println("kim tempstate" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                    return;
                }
                System.out.println("in yes r no");
                // Ten 22 px keys at y 240 from x 11 send '0'..'9'.
                if (isInside(11, 240, 20, 20))
                {
                    System.out.println("Hello3");
                    System.out.println("111111111111111111111111111111");
                    keyPressed(48);
                    pendingKey = 48;
                }
                if (isInside(33, 240, 20, 30))
                {
                    keyPressed(49);
                    pendingKey = 49;
                }
                if (isInside(55, 240, 20, 30))
                {
                    keyPressed(50);
                    pendingKey = 50;
                }
                if (isInside(77, 240, 20, 30))
                {
                    keyPressed(51);
                    pendingKey = 51;
                }
                if (isInside(99, 240, 20, 30))
                {
                    keyPressed(52);
                    pendingKey = 52;
                }
                if (isInside(121, 240, 20, 30))
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                if (isInside(143, 240, 20, 30))
                {
                    keyPressed(54);
                    pendingKey = 54;
                }
                if (isInside(165, 240, 20, 30))
                {
                    keyPressed(55);
                    pendingKey = 55;
                }
                if (isInside(187, 240, 20, 30))
                {
                    keyPressed(56);
                    pendingKey = 56;
                }
                if (isInside(209, 240, 20, 30))
                {
                    keyPressed(57);
                    pendingKey = 57;
                }
                break;
            case 26:
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                    System.out.println("kim tempstate" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                    return;
                }
                // Ten small keys at y 210 send '0'..'9'.
                if (isInside(6, 210, 17, 15))
                {
                    System.out.println("111111111111111111111111111111");
                    keyPressed(48);
                    pendingKey = 48;
                }
                if (isInside(23, 210, 17, 15))
                {
                    keyPressed(49);
                    pendingKey = 49;
                }
                if (isInside(52, 210, 17, 15))
                {
                    keyPressed(50);
                    pendingKey = 50;
                }
                if (isInside(75, 210, 17, 15))
                {
                    keyPressed(51);
                    pendingKey = 51;
                }
                if (isInside(98, 210, 17, 15))
                {
                    keyPressed(52);
                    pendingKey = 52;
                }
                if (isInside(121, 210, 17, 15))
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                if (isInside(144, 210, 17, 15))
                {
                    keyPressed(54);
                    pendingKey = 54;
                }
                if (isInside(167, 210, 17, 15))
                {
                    keyPressed(55);
                    pendingKey = 55;
                }
                if (isInside(190, 210, 17, 15))
                {
                    keyPressed(56);
                    pendingKey = 56;
                }
                if (isInside(213, 210, 17, 15))
                {
                    keyPressed(57);
                    pendingKey = 57;
                }
                break;
            case 27:
                System.out.println("kim STATE_MINIGAME_NUMBERS" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (subState == 9)
                {
                    // Three 50 px rows from y 162 select options 0..2 and confirm.
                    if (isInside(12, 162, 224, 38))
                    {
                        optionCursor = 0;
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(53);
                            pendingKey = 53;
                        }
                    }
                    else if (isInside(12, 212, 224, 38))
                    {
                        optionCursor = 1;
                        if (!pointerDraggedFlag)
                        {
                            keyPressed(53);
                            pendingKey = 53;
                        }
                    }
                    else if (isInside(12, 262, 224, 38))
                    {
                        optionCursor = 2;
                        if (!pointerDraggedFlag)
                        {
                            System.out.println("eeeeeeeeeeeeeeeeeeeeeeeeeeee");
                            keyPressed(53);
                            pendingKey = 53;
                        }
                    }
                }
                break;
            case 28:
                if (subState == 0)
                {
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                    System.out.println("kim tempstate" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                    return;
                }
                // A 6 by 2 keypad of 35 px cells: the top row sends '0'..'5', the bottom row
                // '6'..'9', '*' and '#'.
                if (isInside(23, 200, 34, 34))
                {
                    System.out.println("Hello2");
                    System.out.println("111111111111111111111111111111");
                    keyPressed(48);
                    pendingKey = 48;
                }
                if (isInside(58, 200, 34, 34))
                {
                    keyPressed(49);
                    pendingKey = 49;
                }
                if (isInside(93, 200, 34, 34))
                {
                    keyPressed(50);
                    pendingKey = 50;
                }
                if (isInside(128, 200, 34, 34))
                {
                    keyPressed(51);
                    pendingKey = 51;
                }
                if (isInside(163, 200, 34, 34))
                {
                    keyPressed(52);
                    pendingKey = 52;
                }
                if (isInside(197, 200, 34, 34))
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                if (isInside(23, 232, 34, 34))
                {
                    keyPressed(54);
                    pendingKey = 54;
                }
                if (isInside(58, 232, 34, 34))
                {
                    keyPressed(55);
                    pendingKey = 55;
                }
                if (isInside(93, 232, 34, 34))
                {
                    keyPressed(56);
                    pendingKey = 56;
                }
                if (isInside(128, 232, 34, 34))
                {
                    keyPressed(57);
                    pendingKey = 57;
                }
                if (isInside(163, 232, 34, 34))
                {
                    keyPressed(42);
                    pendingKey = 42;
                }
                if (isInside(198, 232, 34, 34))
                {
                    keyPressed(35);
                    pendingKey = 35;
                }
                break;
            case 29:
                System.out.println("kim STATE_MINIGAME_ENCASE" + currentScreen + " game_currentSubState " + subState + " game_option_selected " + optionCursor);
                if (subState == 0)
                {
                    // Sub state 0 taps continue, and in sub state 4 a tap on the play area sends
                    // '5'.
                    if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (subState == 4 && isInside(0, 25, 240, 280))
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                break;
            case 40:
                // Pause menu rows of about 23 px from y 93 select items 0..5 and confirm; arrows
                // at y 75 and 229 send '2' and '8'.
                if (isInside(0, 93, 240, 22))
                {
                    menuItem = 0;
                    if (!pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (isInside(0, 115, 240, 22))
                {
                    menuItem = 1;
                    if (!pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (isInside(0, 137, 240, 22))
                {
                    menuItem = 2;
                    if (!pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (isInside(0, 160, 240, 22))
                {
                    menuItem = 3;
                    if (!pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (isInside(0, 183, 240, 22))
                {
                    menuItem = 4;
                    if (!pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (isInside(0, 206, 240, 22))
                {
                    menuItem = 5;
                    if (!pointerDraggedFlag)
                    {
                        keyPressed(53);
                        pendingKey = 53;
                    }
                }
                else if (isInside(110, 75, 20, 15))
                {
                    keyPressed(50);
                    pendingKey = 50;
                }
                else if (isInside(110, 229, 20, 25))
                {
                    keyPressed(56);
                    pendingKey = 56;
                }
                break;
            case 41:
                System.out.println("kim STATE_DIALOG" + currentScreen);
                return;
            case 44:
                System.out.println("kim STATE_USERINFO" + currentScreen + " game_currentSubState " + subState);
                switch (subState)
                {
                    case 1:
                        // Letter grid of 34 px keys, six columns from x 20 and rows 25 px apart
                        // from y 65. Code n sits at column (n - 1) % 6 and row (n - 1) / 6, so 14
                        // is at 55,115; code 27 after the last letter deletes.
                        if (isInside(20, 65, 34, 24))
                        {
                            nameEntryCode = 1;
                            System.out.println("1111111111111111111111111111111111111111111111111111111111111");
                        }
                        if (isInside(55, 65, 34, 24))
                            nameEntryCode = 2;
                        if (isInside(90, 65, 34, 24))
                            nameEntryCode = 3;
                        if (isInside(125, 65, 34, 24))
                            nameEntryCode = 4;
                        if (isInside(160, 65, 34, 24))
                            nameEntryCode = 5;
                        if (isInside(195, 65, 34, 24))
                            nameEntryCode = 6;
                        if (isInside(20, 90, 34, 24))
                            nameEntryCode = 7;
                        if (isInside(55, 90, 34, 24))
                            nameEntryCode = 8;
                        if (isInside(90, 90, 34, 24))
                            nameEntryCode = 9;
                        if (isInside(125, 90, 34, 24))
                            nameEntryCode = 10;
                        if (isInside(160, 90, 34, 24))
                            nameEntryCode = 11;
                        if (isInside(195, 90, 34, 24))
                            nameEntryCode = 12;
                        if (isInside(20, 115, 34, 24))
                            nameEntryCode = 13;
                        if (isInside(55, 115, 34, 24))
                            nameEntryCode = 14;
                        if (isInside(90, 115, 34, 24))
                            nameEntryCode = 15;
                        if (isInside(125, 115, 34, 24))
                            nameEntryCode = 16;
                        if (isInside(160, 115, 34, 24))
                            nameEntryCode = 17;
                        if (isInside(195, 115, 34, 24))
                            nameEntryCode = 18;
                        if (isInside(20, 140, 34, 24))
                            nameEntryCode = 19;
                        if (isInside(55, 140, 34, 24))
                            nameEntryCode = 20;
                        if (isInside(90, 140, 34, 24))
                            nameEntryCode = 21;
                        if (isInside(125, 140, 34, 24))
                            nameEntryCode = 22;
                        if (isInside(160, 140, 34, 24))
                            nameEntryCode = 23;
                        if (isInside(195, 140, 34, 24))
                            nameEntryCode = 24;
                        if (isInside(20, 165, 34, 24))
                            nameEntryCode = 25;
                        if (isInside(55, 165, 34, 24))
                            nameEntryCode = 26;
                        if (isInside(90, 165, 34, 24))
                            nameEntryCode = 27;
                        break;
                    case 3:
                        // Two buttons send '2' and '8'.
                        if (isInside(133, 70, 50, 40))
                        {
                            keyPressed(50);
                            pendingKey = 50;
                        }
                        else if (isInside(133, 115, 50, 40))
                        {
                            keyPressed(56);
                            pendingKey = 56;
                        }
                        break;
                    case 5:
                        // Side arrows send key codes 3 and 4, and two rows send 1 and 2.
                        if (isInside(15, 134, 25, 22))
                        {
                            keyPressed(3);
                            pendingKey = 3;
                        }
                        else if (isInside(188, 134, 30, 22))
                        {
                            keyPressed(4);
                            pendingKey = 4;
                        }
                        else if (isInside(39, 110, 148, 30))
                        {
                            keyPressed(1);
                            pendingKey = 1;
                        }
                        else if (isInside(40, 147, 148, 30))
                        {
                            keyPressed(2);
                            pendingKey = 2;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 55:
                if (!pointerDraggedFlag)
                {
                    // The two rows set dateDigits[0] to 0 or 1 before confirming with key code 6.
                    if (isInside(0, 170, 240, 30))
                    {
                        dateDigits[0] = 0;
                        keyPressed(6);
                        pendingKey = 6;
                        return;
                    }
                    if (isInside(0, 210, 240, 30))
                    {
                        dateDigits[0] = 1;
                        keyPressed(6);
                        pendingKey = 6;
                        return;
                    }
                }
                break;
            case 56:
                return;
            case 101:
                System.out.println("kim STATE_NEXTGAME_INTROMODE");
                if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                break;
            case 140:
                System.out.println("kim STATE_SCOREBOARD_STRESSTEST" + currentScreen + " game_currentSubState " + subState + "\ngame_option_selected " + optionCursor + " menu_currentItem " + menuItem);
                // In sub state 3 the two rows follow the quiz answer rule; otherwise any tap
                // continues.
                if (subState == 3)
                {
                    if (isInside(6, 76, 228, 25))
                    {
                        if (choiceIndex == 0 && !pointerDraggedFlag)
                        {
                            keyPressed(53);
                            pendingKey = 53;
                        }
                        else
                        {
                            keyPressed(50);
                            pendingKey = 50;
                        }
                    }
                    else if (isInside(6, 106, 228, 320))
                    {
                        if (choiceIndex == 1 && !pointerDraggedFlag)
                        {
                            keyPressed(53);
                            pendingKey = 53;
                        }
                        else
                        {
                            keyPressed(56);
                            pendingKey = 56;
                        }
                    }
                }
                else if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                break;
            case 141:
                System.out.println("kim STATE_SCOREBOARD_INTROMODETEST");
                if (isInside(0, 0, 240, 335) && !pointerDraggedFlag)
                {
                    keyPressed(53);
                    pendingKey = 53;
                }
                break;
            case 1000:
                System.out.println("kim STATE_MYRECORD" + currentScreen + " menu_currentItem " + menuItem);
                switch (myRecordSub)
                {
                    case 1:
                        System.out.println("kim MYRECORD_SUBSTATE_MAIN_ITEMS");
                        // Record menu rows at y 96, 133, 169 and 205 select items 0..3 and
                        // confirm.
                        if (isInside(6, 96, 228, 24))
                        {
                            menuItem = 0;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(53);
                                pendingKey = 53;
                            }
                        }
                        else if (isInside(6, 133, 228, 24))
                        {
                            menuItem = 1;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(53);
                                pendingKey = 53;
                            }
                        }
                        else if (isInside(6, 169, 228, 24))
                        {
                            menuItem = 2;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(53);
                                pendingKey = 53;
                            }
                        }
                        else if (isInside(6, 205, 228, 24))
                        {
                            menuItem = 3;
                            if (!pointerDraggedFlag)
                            {
                                keyPressed(53);
                                pendingKey = 53;
                            }
                        }
                        break;
                    case 2:
                        System.out.println("kim MYRECORD_SUBSTATE_STATS");
                        if (!pointerDraggedFlag)
                        {
                            // Stats page arrows send key codes 3 and 4.
                            if (isInside(90, 300, 36, 25))
                            {
                                keyPressed(3);
                                pendingKey = 3;
                            }
                            else if (isInside(145, 300, 36, 25))
                            {
                                keyPressed(4);
                                pendingKey = 4;
                            }
                        }
                        break;
                    case 3:
                        System.out.println("kim MYRECORD_SUBSTATE_RANK");
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    public final void keyReleased(int keyCode)
    {
        // Marks the action bit as released and ends key repeat.
        releasedPending |= keyToFlag(keyCode);
        heldPending = -1;
    }

    /** Maps a key code (sign ignored) to its action bit. */
    protected final int keyToFlag(int keyCode)
    {
        // Digit characters '0'..'9' (48..57) map to bits 0..9, '#' and '*' to 0x400 and 0x800, and
        // codes 1..7, 20, 23 and 24 to higher bits. Unknown codes give 0 and have no effect.
        switch (keyCode < 0 ? -keyCode : keyCode)
        {
            case 1:
                return 16384;
            case 2:
                return 131072;
            case 3:
                return 32768;
            case 4:
                return 65536;
            case 5:
            case 20:
                return 262144;
            case 6:
                return 8192;
            case 7:
                return 4096;
            case 23:
                return 524288;
            case 24:
                return 1048576;
            case 35:
                return 1024;
            case 42:
                return 2048;
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
            default:
                return 0;
        }
    }

    public static final void closeResourceStream()
    {
        try
        {
            // A missing stream or a close error is ignored; the read position is reset for the
            // next open.
            resourceStream.close();
        }
        catch (Exception ignored) {}
        resourceStream = null;
        resourceOffset = 0;
    }

    /**
     * Reads one zero-terminated string from a string table.
     * The first byte gives the width of the count and offset fields.
     */
    public static final String readStringEntry(byte[] data, int index)
    {
        // Without data it returns the string that is already loaded.
        if (data == null)
            return strings[index];
        // Layout: byte 0 is the field width w, bytes 1..w hold the count, offsets begin at byte 3
        // and text at 3 + count * w. With w 2 and count 3, text starts at byte 9, so offset 5
        // starts at byte 14.
        byte sizeBytes = data[0];
        int entryCount = 0;
        for (int i = 0; i < sizeBytes; ++i)
            entryCount = (entryCount << 8) + (data[i + 1] & 0xFF);
        int offset = 0;
        for (int i = 0; i < sizeBytes; ++i)
            offset = (offset << 8) + (data[i + 3 + index * sizeBytes] & 0xFF);
        int startIndex;
        int endIndex;
        for (endIndex = startIndex = offset + (entryCount * sizeBytes + 3); data[endIndex] != 0; endIndex++) {}
        String result = null;
        try
        {
            // Each byte is widened straight to a char, with no character decoding.
            char[] buffer = new char[endIndex - startIndex];
            for (int i = 0; i < endIndex - startIndex; ++i)
                buffer[i] = (char) data[startIndex + i];
            result = new String(buffer);
        }
        catch (Exception e) {}
        return result;
    }

    public static final int readIndexCount(byte[] data)
    {
        // Reads only the entry count from the same header as readStringEntry.
        byte sizeBytes = data[0];
        int entryCount = 0;
        for (int i = 0; i < sizeBytes; ++i)
            entryCount = (entryCount << 8) + (data[i + 1] & 0xFF);
        return entryCount;
    }

    public static final String replaceFirst(String source, String oldText, String newText)
    {
        // oldText must occur in source. newText is inserted in its place, and only the first
        // occurrence changes.
        int at = source.indexOf(oldText);
        // Cuts source around the first match and joins the pieces with newText.
        return source.substring(0, at) + newText + source.substring(at + oldText.length());
    }

    /** Reads a resource from its packed file and closes the stream. */
    public static final byte[] loadResource(int index, boolean last)
    {
        // Offset and size come from the tables for the resource id, so the file must match them.
        int key = getResourceGroup(index);
        int offset = getSpriteOffset(index);
        int size = getSpriteSize(index);
        // Switching to a resource in another file closes the stream of the previous one.
        if (resourceGroup != key)
        {
            if (resourceStream != null)
                closeResourceStream();
            resourceGroup = key;
        }
        // A newly opened stream starts at byte 0 of the file.
        if (resourceStream == null)
        {
            resourceStream = GloftMBRC.instance.getClass().getResourceAsStream("/" + getSpriteName(index));
            resourceStream.mark(0);
            resourceOffset = 0;
        }
        // An offset behind what has already been read returns null.
        if ((offset -= resourceOffset) < 0) return null;
        try
        {
            long skip = resourceStream.skip(offset);
            // skip may skip fewer bytes than asked, so it repeats with the remainder.
            for (; skip < offset; offset = (int) (offset - skip), skip = resourceStream.skip(offset)) {}
            byte[] data = new byte[size];
            // A read may return fewer bytes than asked, so readFully repeats it until size bytes are in.
            new DataInputStream(resourceStream).readFully(data);
            if (last)
                closeResourceStream();
            else
                resourceOffset += offset + size;
            // The next load opens the file again, since a load list may go back within a file.
            if (resourceStream != null)
                closeResourceStream();
            return data;
        }
        catch (Exception ignored)
        {
            // Any read error returns null, and the caller stores that null in its slot.
            return null;
        }
    }
}
