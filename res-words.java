// Draws the placeholder PNGs in src/main/res/drawable that are the only content of a button: one
// solid shape each, in the colour that tells the button and its state apart, with a short word for
// what the button does, and a dot on the states that tell of something new. Run from the
// repository root:
//     java res-words.java
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Writes one PNG per ART row, replacing any file already there, so a change to a row takes effect
 * on the next run.
 */
public class ResWords {

    // name, width, height, shape (o oval, r rectangle, p pill: a wide button whose word may take
    // half its height), colour, word, "dot" for the dot state
    static final String[][] ART = {
        // MainActivity's nav bar and NavigationView (arrays.xml): btn_container_players shows
        // tab_game and opens PlayerListActivity, _game tab_app GameListActivity, _news tab_news
        // ArenaListActivity, _subject tab_subject the news module, _gift tab_gift UserProfileActivity.
        {"tab_game", "60", "48", "o", "FF7043", "Players", ""},
        {"tab_game_dot", "60", "48", "o", "BF360C", "Players", "dot"},
        {"tab_app", "60", "48", "o", "42A5F5", "Games", ""},
        {"tab_app_dot", "60", "48", "o", "0D47A1", "Games", "dot"},
        {"tab_news", "60", "48", "o", "66BB6A", "Arenas", ""},
        {"tab_news_dot", "60", "48", "o", "1B5E20", "Arenas", "dot"},
        {"tab_subject", "60", "48", "o", "AB47BC", "News", ""},
        {"tab_subject_dot", "60", "48", "o", "4A148C", "News", "dot"},
        {"tab_gift", "60", "48", "o", "FFCA28", "Me", ""},
        {"tab_gift_dot", "60", "48", "o", "FF6F00", "Me", "dot"},
        {"tab_more_arrow", "60", "48", "o", "E0E0E0", "More", ""},
        // title bars: the drawer button opens the public chat
        {"title_bar_btn_drawer", "48", "48", "o", "FFFFFF", "Chat", ""},
        {"title_bar_btn_drawer_dot", "48", "48", "o", "FFD54F", "Chat", "dot"},
        {"layout_ic_search", "60", "48", "o", "BBDEFB", "Search", ""},
        {"layout_ic_back", "48", "48", "o", "FFFFFF", "Back", ""},
        {"layout_ic_confirm", "48", "48", "r", "A5D6A7", "OK", ""},
        {"ic_add_circle_outline_white_24dp", "48", "48", "o", "FFFFFF", "Write", ""},
        // edit buttons of profile and challenge fields; chat, post and emote panel buttons
        {"layout_ic_edit", "96", "48", "p", "90A4AE", "Edit", ""},
        {"btn_keyboard", "48", "48", "o", "90A4AE", "ABC", ""},
        {"btn_emote", "48", "48", "o", "FFB300", "Emote", ""},
        {"btn_photo", "48", "48", "r", "EEEEEE", "Photo", ""},
        {"btn_close", "48", "48", "o", "D32F2F", "Close", ""},
        {"gifts_add", "48", "48", "o", "43A047", "Add", ""},
        // like buttons: grey until chosen
        {"details_icon_like", "96", "48", "p", "9E9E9E", "Like", ""},
        {"details_icon_likeit", "96", "48", "p", "E53935", "Like", ""},
        {"app_score_praise", "112", "48", "p", "9E9E9E", "Like", ""},
        {"app_score_praise_selected", "112", "48", "p", "E53935", "Like", ""},
        {"app_score_tread", "112", "48", "p", "BDBDBD", "Dislike", ""},
        {"app_score_tread_selected", "112", "48", "p", "3949AB", "Dislike", ""},
    };

    public static void main(String[] args) throws Exception {
        for (String[] spec : ART) {
            // Every field is a string, so sizes are parsed here; a row that is not a whole number
            // stops the run with a NumberFormatException.
            int w = Integer.parseInt(spec[1]), h = Integer.parseInt(spec[2]);
            // The six hex digits carry no alpha, so the fill is opaque: "FF7043" becomes 0xFF7043.
            Color fill = new Color(Integer.parseInt(spec[4], 16));
            // ARGB keeps the pixels outside an oval or pill transparent instead of black.
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(fill);
            boolean pill = spec[3].equals("p");
            // An arc as wide and high as the height gives a pill half-circle ends: a 96 by 48 pill
            // has ends 48 across.
            g.fill(spec[3].equals("o") ? new Ellipse2D.Float(0, 0, w, h)
                    : pill ? new RoundRectangle2D.Float(0, 0, w, h, h, h) : new Rectangle2D.Float(0, 0, w, h));
            // The largest size up to a third of the height (a pill's half) whose word fits the shape at its middle.
            Shape word = null;
            // Starts at 16 for a height of 48 (24 for a pill) and steps down one point at a time.
            // It stops once the outline fits w - 8, which leaves at least 4 px on each side; word
            // starts null, so one size is always tried.
            for (int size = pill ? h / 2 : h / 3; word == null || word.getBounds2D().getWidth() > w - 8; size--) {
                Font font = new Font("DejaVu Sans Condensed", Font.BOLD, size);
                GlyphVector glyphs = font.createGlyphVector(g.getFontRenderContext(), spec[5]);
                Rectangle2D box = glyphs.getVisualBounds();
                // Centres the visual bounds, not the advance box. The origin is the baseline, so
                // box.getY() is negative: a box 12 high at y = -12 in a height of 48 gives a
                // baseline at 18 + 12 = 30.
                word = glyphs.getOutline((float) (w - box.getWidth()) / 2 - (float) box.getX(),
                        (float) (h - box.getHeight()) / 2 - (float) box.getY());
            }
            // Uses white or near-black 0x212121, whichever contrasts more with the fill, so light
            // fills such as FFFFFF get dark words.
            g.setColor(contrast(fill, Color.WHITE) > contrast(fill, new Color(0x212121)) ? Color.WHITE : new Color(0x212121));
            g.fill(word);
            if (spec[6].equals("dot")) {
                // For a height of 48, r is 6: a 12 px dot 2 px from the top and right edges, at x
                // = w - 14.
                int r = h / 7;
                Ellipse2D dot = new Ellipse2D.Float(w - 2 * r - 2, 2, 2 * r, 2 * r);
                g.setColor(new Color(0xE53935));
                g.fill(dot);
                g.setColor(Color.WHITE);
                // The 2 px ring is centred on the dot's edge, so it spreads 1 px outside the dot
                // and separates it from the fill.
                g.setStroke(new BasicStroke(2));
                g.draw(dot);
            }
            g.dispose();
            // The path is relative, which is why the script runs from the repository root.
            ImageIO.write(image, "png", new File("src/main/res/drawable/" + spec[0] + ".png"));
        }
    }

    // WCAG contrast ratio of two colours
    static double contrast(Color a, Color b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    static double luminance(Color c) {
        double[] v = {c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0};
        for (int i = 0; i < 3; i++) {
            // Turns the 0–255 sRGB channel into linear light; small values are linear, larger ones
            // follow the 2.4 power curve.
            v[i] = v[i] <= 0.03928 ? v[i] / 12.92 : Math.pow((v[i] + 0.055) / 1.055, 2.4);
        }
        // Weights for the linear R, G and B, in that order; green counts most.
        return 0.2126 * v[0] + 0.7152 * v[1] + 0.0722 * v[2];
    }
}
