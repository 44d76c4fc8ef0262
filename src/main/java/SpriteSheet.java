import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite sheet and bitmap font of the game. The sheets' art is not part of the project: every
 * packed sprite resource is a blank placeholder, so frames and animations draw nothing and an
 * animation counts as done at once. Text is drawn with the device font in the palette's colour,
 * outlined so that it shows on light and dark backgrounds alike.
 */
public final class SpriteSheet
{
    /** Text colours by palette index; the outline is black behind light colours, else white. */
    static final int[] PALETTE = {0x000000, 0x101010, 0xE02020, 0xFFFFFF, 0xFFF080, 0xFFFFFF, 0xFFFFFF, 0x202080, 0xFFD040, 0x40E040};
    static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static int textWidth;
    public static int textHeight;
    /** Lines drawn by the last wrapped-text call. */
    public static int lineCount;

    public Image[] images;
    public int lineSpacing;
    public boolean altMode;
    /** metrics[0] is the line height. */
    public byte[] metrics;
    int colour = 0xFFFFFF;

    public SpriteSheet(byte[] data, int offset)
    {
        metrics = new byte[]{(byte) FONT.getHeight()};
    }

    public void init(int arg, boolean cache)
    {
    }

    public void initWithMode(int arg, boolean cache, int mode)
    {
    }

    public void drawFrame(Graphics g, int frame, int x, int y, int flags, int dx, int dy)
    {
    }

    public void setAnim(int anim, boolean loop)
    {
    }

    public void drawAnim(Graphics g, int x, int y, int flags, int dx, int dy)
    {
    }

    public boolean isAnimDone()
    {
        return true;
    }

    public int getAnimLength(int anim)
    {
        return 1;
    }

    public void drawAnimFrame(Graphics g, int anim, int frame, int x, int y, int flags, int dx, int dy)
    {
    }

    public void setPalette(int palette)
    {
        colour = PALETTE[palette >= 0 && palette < PALETTE.length ? palette : 6];
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor)
    {
        if (text == null)
            return;
        // VCENTER is not a text anchor in MIDP: it is turned into TOP half a line higher.
        if ((anchor & Graphics.VCENTER) != 0)
        {
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
            y -= FONT.getHeight() / 2;
        }
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0)
            anchor |= Graphics.TOP;
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0)
            anchor |= Graphics.LEFT;
        g.setFont(FONT);
        int light = (colour >> 16 & 0xFF) + (colour >> 8 & 0xFF) + (colour & 0xFF);
        g.setColor(light > 384 ? 0 : 0xFFFFFF);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(colour);
        g.drawString(text, x, y, anchor);
    }

    public void drawNumber(Graphics g, int number, int x, int y, int anchor)
    {
        drawString(g, "" + number, x, y, anchor);
    }

    public void measureText(String text)
    {
        textWidth = text == null ? 0 : FONT.stringWidth(text);
        textHeight = FONT.getHeight();
    }

    /** Draws page {@code page} of the text wrapped into w x h centred at (x, y); returns the pages that follow. */
    public int drawWrappedText(Graphics g, String text, int x, int y, int w, int h, int page, boolean centred)
    {
        String[] lines = wrap(text, w);
        int perPage = linesPerPage(h);
        int first = page < 0 ? 0 : page * perPage;
        lineCount = Math.max(0, Math.min(perPage, lines.length - first));
        int top = y - lineCount * lineHeight() / 2;
        for (int i = 0; i < lineCount; i++)
            drawString(g, lines[first + i], centred ? x : x - w / 2, top + i * lineHeight(), centred ? Graphics.HCENTER | Graphics.TOP : Graphics.LEFT | Graphics.TOP);
        return first + lineCount < lines.length ? 1 : 0;
    }

    /** Draws page {@code page} of the text wrapped into w x h at (x, y) by the anchor; returns the pages that follow. */
    public int drawWrappedTextAligned(Graphics g, String text, int x, int y, int w, int h, int page, boolean wrapWords, int anchor)
    {
        String[] lines = wrap(text, w);
        int perPage = linesPerPage(h);
        int first = page < 0 ? 0 : page * perPage;
        lineCount = Math.max(0, Math.min(perPage, lines.length - first));
        for (int i = 0; i < lineCount; i++)
            drawString(g, lines[first + i], x, y + i * lineHeight(), anchor);
        return first + lineCount < lines.length ? 1 : 0;
    }

    int lineHeight()
    {
        return (metrics[0] & 0xFF) + lineSpacing;
    }

    int linesPerPage(int h)
    {
        int n = h / lineHeight();
        return n < 1 ? 1 : n;
    }

    /** Splits the text at '|' and wraps each part at spaces to lines no wider than w. */
    static String[] wrap(String text, int w)
    {
        java.util.Vector out = new java.util.Vector();
        if (text == null)
            text = "";
        int start = 0;
        while (start <= text.length())
        {
            int bar = text.indexOf('|', start);
            String part = text.substring(start, bar < 0 ? text.length() : bar);
            while (FONT.stringWidth(part) > w)
            {
                int cut = part.length();
                while (cut > 1 && FONT.substringWidth(part, 0, cut) > w)
                    cut--;
                int space = part.lastIndexOf(' ', cut);
                if (space > 0)
                    cut = space;
                out.addElement(part.substring(0, cut));
                part = part.substring(cut).trim();
            }
            out.addElement(part);
            if (bar < 0)
                break;
            start = bar + 1;
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    public static void releaseCache()
    {
    }

    public static void finishLoading()
    {
    }
}
