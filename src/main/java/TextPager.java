/*
 * Loads one tagged section of a text resource, wraps it into pages inside a fixed box, and draws
 * the current page each frame with color, outline or shadow, and progressive-reveal effects.
 * startSection reads the section into textLines and markers. layoutPages turns those into pages
 * and effect entries sorted by type. update is called once per frame: it draws the page and
 * advances the reveal, scrolling and paging. All state is static and shared, so the calls must
 * come in that order, and update draws nothing until layoutPages sets pageIndex to 0.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPager {

	/**
	 * Possible text colors
	 */
	public static final int colorPalette[] = { 0x00ffffff, 0x00ff0000,
			0x0000ff00, 0x000000ff };

	/**
	 * Reveal cost per character for the progressive reveal effect
	 */
	public static final int scaleFactors[] = { 1, 2, 3 };

	/**
	 * One entry per tag read inside the section, in file order: {tag, number, start line, start
	 * column, end line, end column}; the end fields stay 0 until a matching closing tag is read,
	 * and a column is the count of characters before the tag on its line.
	 */
	private static int markers[][];

	/**
	 * Raw lines of the loaded section before wrapping, indexed by the line numbers stored in
	 * markers.
	 */
	private static char textLines[][];

	private static Font font;

	/**
	 * Rows are spaced lineHeight + lineGap pixels apart everywhere in this class.
	 */
	private static int lineHeight;

	private static int lineGap;

	/**
	 * The text box in screen pixels, also used as the clip while drawing.
	 */
	private static int originX, originY, width, height;

	/**
	 * Set to -1 by startSection until layoutPages runs; update draws only when it is 0 or more.
	 */
	private static int pageIndex;

	/**
	 * Pixels the page is shifted up in mode 0; resetReveal starts it at -height so the text enters
	 * from the bottom edge of the box.
	 */
	private static int scrollOffset;

	private static int scrollStep = 1;

	/**
	 * Frames a fully revealed page is held in mode 1 before isPageDone reports true; scrollCount
	 * counts those frames.
	 */
	private static int scrollLimit;

	private static int scrollCount;

	private static boolean autoScroll;

	/**
	 * True once the reveal is complete and, in mode 0, every row has scrolled into the box; update
	 * recomputes it each frame.
	 */
	private static boolean finished;

	/**
	 * Frames since resetReveal; updateReveal compares reveal costs against it.
	 */
	private static int revealBudget;

	/**
	 * 0 scrolls the page up through the box, 1 shows it still.
	 */
	private static int mode;

	/**
	 * 0 left, 1 centered, 2 right.
	 */
	private static int alignment;

	private static String pages[][];

	/**
	 * A list of effects applied to text, sorted by type. Each effect entry is
	 * an int[10] entry of the form: { type, pageIndex, value, lineIndex,
	 * charStart, charCount, x, y, lastLine, lastChar }: lastLine and lastChar
	 * are used only by the progressive reveal effect.
	 */
	private static int effects[][];

	/**
	 * Set by each drawPage from updateReveal; true while part of the page is still hidden.
	 */
	private static boolean revealing;

	/**
	 * Despite the name, this is the row of the current page where the reveal stopped; resetReveal
	 * sets it to -1.
	 */
	private static int revealPage;

	/**
	 * Number of characters already shown on that row.
	 */
	private static int revealChar;

	public static void update() {
		GameView.graphics.setFont(font);
		if (pageIndex >= 0) {
			MediaGraphics
					.setClipRect(originX, originY, width, height);
			switch (mode) {
			// Mode 0 example with a 15-pixel pitch, 4 rows and a 100-pixel box: scrollOffset
			// starts at -100, finished becomes true at -40 when the last row is inside the box,
			// and the page is done at 60 once it has left the top, 160 frames in at step 1.
			case 0:
				drawPage(GameView.graphics, 0, -scrollOffset);
				finished = !revealing
						& ((lineHeight + lineGap) * pages[pageIndex].length - scrollOffset) <= height;
				if (!isPageDone()) {
					scrollOffset += scrollStep;
				}
				break;
			// Mode 1: once the reveal is complete, scrollCount counts frames up to scrollLimit, so
			// the page is held for that many frames.
			case 1:
				drawPage(GameView.graphics, 0, 0);
				finished = !revealing;
				if (finished) {
					if (scrollCount < scrollLimit) {
						scrollCount++;
					}
				}
				break;
			}
			// nextPage does nothing on the last page, so that page stays up and keeps being drawn.
			if (autoScroll && isPageDone()) {
				nextPage();
			}
		}
		// Resets the clip to a fixed 240 by 320 area, so later drawing is not limited to the text
		// box.
		MediaGraphics
				.setClipRect(0, 0, 240, 320);
	}

	/**
	 * Draws the visible rows of the page shifted by dx,dy and hides text past the reveal point,
	 * then draws the outline/shadow spans and the colored spans over them.
	 */
	private static void drawPage(Graphics g, int dx, int dy) {
		int lh = lineHeight + lineGap;
		int anchor = Graphics.TOP | Graphics.LEFT;
		int ox = originX + dx;
		int oy = originY + dy;
		// For right-aligned or centered text, the anchor point moves to the right edge or the
		// middle of the box.
		if (alignment == 2) {
			anchor = Graphics.TOP | Graphics.RIGHT;
			ox = originX + width + dx;
		}
		else if (alignment == 1) {
			anchor = Graphics.TOP | Graphics.HCENTER;
			ox = originX + (width >> 1) + dx;
		}
		// Counts frames, with a cap so the counter cannot overflow.
		if (revealBudget < 479001600) {
			revealBudget++;
		}
		revealing = updateReveal();
		// A row whose top lies below the box ends the loop; rows wholly above the box are skipped.
		for (int row = 0; row < pages[pageIndex].length; row++) {
			int ty = oy + lh * row;
			if (ty > originY + height) {
				break;
			}
			if (ty < originY - lh) {
				continue;
			}
			// Rows after the reveal row are hidden, and the reveal row shows only its first
			// revealChar characters.
			if (revealing && row >= revealPage) {
				if (row == revealPage) {
					g.drawSubstring(pages[pageIndex][row], 0, revealChar, ox, ty,
							anchor);
				}
				continue;
			}
			g.drawString(pages[pageIndex][row], ox, ty, anchor);
		}
		// Effects are drawn over the plain text; the sort in layoutPages puts 'F' entries before
		// 'C' entries, so a colored span ends up on top.
		if (effects != null) {
			for (int n = 0; n < effects.length; n++) {
				if (effects[n][1] != pageIndex) {
					continue;
				}
				switch (effects[n][0]) {
				case 'T':
					continue; // handled by updateReveal
				case 'F':
					int line = effects[n][3];
					int charStart = effects[n][4];
					int charCount = effects[n][5];
					String text = pages[pageIndex][line];
					// effects[n][7] is the row's y offset within the page, equal to the row index
					// times the pitch.
					int ly = oy + effects[n][7];
					if (ly > originY + height || ly < originY - lh) {
						continue;
					}
					// horizontal alignment correction
					int leftWidth = 0;
					int rightWidth = 0;
					// On the reveal row, only the shown part of the span is drawn, and the row
					// width comes from the shown prefix because that is what was drawn aligned;
					// spans on hidden rows or past revealChar are skipped.
					if (revealing && line >= revealPage) {
						if (line != revealPage || charStart >= revealChar) {
							continue;
						}
						charCount = Math.min(charCount, revealChar - charStart);
						if (alignment == 2) {
							leftWidth = font.charsWidth(text.toCharArray(), 0, Math.min(text.length(), revealChar));
							rightWidth = font.charsWidth(text.toCharArray(), charStart, charCount);
						}
						else if (alignment == 1) {
							leftWidth = font.charsWidth(text.toCharArray(), 0, Math.min(text.length(), revealChar)) >> 1;
							rightWidth = font.charsWidth(text.toCharArray(), charStart, charCount) >> 1;
						}
					}
					else {
						if (alignment == 2) {
							leftWidth = font.charsWidth(text.toCharArray(), 0, text.length());
							rightWidth = font.charsWidth(text.toCharArray(), charStart, charCount);
						}
						else if (alignment == 1) {
							leftWidth = font.charsWidth(text.toCharArray(), 0, text.length()) >> 1;
							rightWidth = font.charsWidth(text.toCharArray(), charStart, charCount) >> 1;
						}
					}
					int x = ox + effects[n][6] - leftWidth + rightWidth;
					// Style 1 draws a black outline and style 2 a black drop shadow; any other
					// value draws nothing extra.
					if (effects[n][2] == 1) {
						drawOutlined(text, charStart, charCount, x, ly, anchor, 0, g);
					}
					else if (effects[n][2] == 2) {
						drawShadowed(text, charStart, charCount, x, ly, anchor, 0, g);
					}
					break;
				case 'C':
					// The palette color is set for this span only and restored after it.
					int color = g.getColor();
					g.setColor(colorPalette[effects[n][2]]);
					line = effects[n][3];
					charStart = effects[n][4];
					charCount = effects[n][5];
					text = pages[pageIndex][line];
					ly = oy + effects[n][7];
					int shadowColor = 0;
					if (ly <= originY + height && ly >= originY - lh) {
						if (revealing && line >= revealPage) {
							if (line == revealPage && charStart < revealChar) {
								charCount = Math.min(charCount, revealChar - charStart);
								// horizontal alignment correction
								leftWidth = 0;
								rightWidth = 0;
								if (alignment == 2) {
									leftWidth = font.charsWidth(text.toCharArray(), 0, Math.min(text.length(), revealChar));
									rightWidth = font.charsWidth(text.toCharArray(), charStart, charCount);
								}
								else if (alignment == 1) {
									leftWidth = font.charsWidth(text.toCharArray(), 0, Math.min(text.length(), revealChar)) >> 1;
									rightWidth = font.charsWidth(text.toCharArray(), charStart, charCount) >> 1;
								}
								x = ox + effects[n][6] - leftWidth + rightWidth;
								x -= shadowColor;
								g.drawSubstring(text, charStart, charCount, x, ly, anchor);
							}
						}
						else {
							// horizontal alignment correction
							leftWidth = 0;
							rightWidth = 0;
							if (alignment == 2) {
								leftWidth = font.charsWidth(text.toCharArray(), 0, text.length());
								rightWidth = font.charsWidth(text.toCharArray(), charStart, charCount);
							}
							else if (alignment == 1) {
								leftWidth = font.charsWidth(text.toCharArray(), 0, text.length()) >> 1;
								rightWidth = font.charsWidth(text.toCharArray(), charStart, charCount) >> 1;
							}
							x = ox + effects[n][6] - leftWidth + rightWidth;
							x -= shadowColor;
							g.drawSubstring(text, charStart, charCount, x, ly, anchor);
						}
					}
					g.setColor(color);
					break;
				}
			}
		}
	}

	/**
	 * Walks the reveal (type 'T') effects of the current page in order, spending
	 * scaleFactors[speed] of revealBudget per character. Example: speed 1 costs 2 per character,
	 * so a budget of 7 has covered three characters and stops on the fourth (pos 8 > 7). Returns
	 * true while the budget is still short, setting revealPage and revealChar to the stopping line
	 * and character.
	 */
	private static boolean updateReveal() {
		// pos is the budget already spent by the effects and rows before the current one.
		int pos = 0;
		if (effects != null) {
			for (int n = 0; n < effects.length; n++) {
				if (effects[n][0] != 'T' || effects[n][1] != pageIndex) {
					continue;
				}
				int factor = scaleFactors[effects[n][2]];
				// An effect whose whole cost is below the budget is fully shown and only adds to
				// pos.
				int nextPos = pos + factor * effects[n][5];
				if (nextPos < revealBudget) {
					pos = nextPos;
				}
				else {
					// Otherwise each row is costed in turn: the first row keeps its start column,
					// the last row ends at lastChar, and the rows in between run to their last
					// character.
					for (int line = effects[n][3]; line <= effects[n][8]; line++) {
						int startChar = line == effects[n][3] ? effects[n][4] : 0;
						int endChar = line == effects[n][8] ? effects[n][9] : pages[pageIndex][line].length() - 1;
						nextPos = pos + factor * (endChar - startChar + 1);
						if (nextPos < revealBudget) {
							pos = nextPos;
						}
						else {
							// In the row where the budget runs out, the first character that
							// pushes pos past the budget becomes the stopping point, and the
							// characters before it are shown.
							for (int charIndex = startChar; charIndex <= endChar; charIndex++) {
								pos += factor;
								if (pos > revealBudget) {
									revealPage = line;
									revealChar = charIndex;
									return true;
								}
							}
						}
					}
				}
			}
		}
		// Every reveal effect of the page fits within the budget, or the page has none, so the
		// whole page is shown.
		return false;
	}

	/**
	 * Draw text with outline.
	 */
	public static void drawOutlined(String text, int offset, int len, int x, int y, int anchor, int outlineColor, Graphics g) {
		// Draws the text in outlineColor at the four diagonal one-pixel offsets, then draws it in
		// the caller's color on top, which is restored first.
		int color = g.getColor();
		g.setColor(outlineColor);
		g.drawSubstring(text, offset, len, x - 1, y - 1, anchor);
		g.drawSubstring(text, offset, len, x + 1, y + 1, anchor);
		g.drawSubstring(text, offset, len, x - 1, y + 1, anchor);
		g.drawSubstring(text, offset, len, x + 1, y - 1, anchor);
		g.setColor(color);
		g.drawSubstring(text, offset, len, x, y, anchor);
	}

	/**
	 * Draw text with shadow.
	 */
	public static void drawShadowed(String text, int offset, int len, int x, int y, int anchor, int shadowColor, Graphics g) {
		// The shadow is drawn one pixel down and right before the text, so the text covers it.
		int color = g.getColor();
		g.setColor(shadowColor);
		g.drawSubstring(text, offset, len, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawSubstring(text, offset, len, x, y, anchor);
	}

	/**
	 * Sets the default font and a one-pixel line gap on first use only, loads section n, and
	 * leaves pageIndex at -1 so nothing is drawn until layoutPages runs.
	 */
	public static void startSection(int n) {
		if (font == null) {
			lineGap = 1;
			font = Font.getDefaultFont();
			lineHeight = font.getHeight();
			pageIndex = -1;
		}
		loadText("/text.txt", n);
		pageIndex = -1;
	}

	/**
	 * Reads the resource as two-byte chars. A tag is '<', an optional '/', one letter, a decimal
	 * number and '>', so '<C2>' opens a color-2 span and '</C2>' closes it. Text is kept only from
	 * '<Sn>' to '</Sn>' for the requested n, and an exception prints a trace.
	 */
	private static void loadText(String path, int n) {
		try {
			boolean reading = true;
			DataInputStream in = new DataInputStream(TextPager.class
					.getResourceAsStream(path));
			// Skips the first two bytes of the file before closing characters; readChar reads two
			// bytes per character.
			in.skip(2);
			Vector lines = new Vector();
			StringBuffer buffer = new StringBuffer();
			Vector markersList = new Vector();
			boolean inSection = false;

			// flags
			boolean readingValue;
			// read text
			while (reading) {
				try {
					char c = in.readChar();
					if (c == '<') {
						for (; c != '>';) {
							c = in.readChar();
							boolean closing = false;
							if (c == '/') {
								closing = true;
								c = in.readChar();
							}
							char tag = c;
							// A tag's position is the line it sits on plus the number of
							// characters already buffered on that line.
							int position = lines.size();
							int offset = buffer.length();
							int value = 0;
							readingValue = true;
							// Digits are read up to '>', so a tag with no digits has number 0.
							for (; readingValue;) {
								c = in.readChar();
								if (c != '>') {
									value = value * 10 + (c - '0');
								}
								else {
									readingValue = false;
								}
							}
							// A closing tag completes the most recent stored entry that has the
							// same letter and number.
							if (closing) {
								for (int i = markersList.size() - 1; i >= 0; i--) {
									int m[] = (int[]) markersList
											.elementAt(i);
									if (m[0] == tag && m[1] == value) {
										m[4] = position;
										m[5] = offset;
										break;
									}
								}
								// Closing the requested section ends reading as if the file had
								// ended.
								if (tag == 'S' && value == n) {
									throw new EOFException();
								}
							}
							else {
								int marker[] = new int[6];
								marker[0] = tag;
								marker[1] = value;
								marker[2] = position;
								marker[3] = offset;
								// Tags outside the section are dropped, and section tags are never
								// stored; the section's own opening tag is checked only after this
								// test.
								if (inSection && tag != 'S') {
									markersList.addElement(marker);
								}
								if (tag == 'S' && value == n) {
									inSection = true;
								}
							}
						}
					}
					else {
						// A line break ends the buffered line, and the next char is skipped too,
						// so each break is taken to be two chars long.
						if (c == '\n' || c == '\r') {
							in.skip(2);
							// The buffer is not cleared at the section tag, so any text before
							// '<Sn>' on that line becomes part of the section's first line.
							if (inSection) {
								lines.addElement(buffer);
							}
							buffer = new StringBuffer();
						}
						else {
							buffer.append(c);
						}
					}
				}
				catch (EOFException e) {
					// The last line has no break after it, so it is added here.
					if (inSection) {
						lines.addElement(buffer);
					}
					reading = false;
				}
			}
			in.close();
			buffer = null;
			// The Vectors are copied into plain arrays for layoutPages.
			textLines = new char[lines.size()][];
			for (int i = 0; i < textLines.length; i++) {
				StringBuffer b = (StringBuffer) lines
						.elementAt(i);
				int len = b.length();
				textLines[i] = new char[len];
				b.getChars(0, len, textLines[i], 0);
			}
			markers = new int[markersList.size()][6];
			for (int i = 0; i < markers.length; i++) {
				int[] tmp = (int[]) markersList.elementAt(i);
				for (int j = 0; j < 6; j++) {
					markers[i][j] = tmp[j];
				}
			}
		}
		catch (Exception e) {
			System.out.println("txt=");
			e.printStackTrace();
		}
	}

	/**
	 * Wraps raw lines top to bottom into rows no wider than width and groups them into pages,
	 * turning the tags on those lines into effect entries. A negative top becomes 0, and a bottom
	 * out of range means the last line. In mode 1, a page holds as many rows as fit in height;
	 * otherwise it holds up to 100.
	 */
	public static void layoutPages(int top, int bottom, int x, int y, int width, int height, int layoutMode, int align, boolean releaseSource) {
		top = Math.max(0, top);
		if (bottom >= textLines.length || bottom < 0) {
			bottom = textLines.length - 1;
		}
		originX = x;
		originY = y;
		TextPager.width = width;
		TextPager.height = height;
		mode = layoutMode;
		alignment = align;
		int lh = lineHeight + lineGap;
		int maxLines = 100;
		if (mode == 1) {
			maxLines = height / lh;
		}
		int start = -1;
		int end = -1;
		// Markers are in file order, so their lines never decrease; the scan finds the first
		// marker at or after top and stops at the first one past bottom.
		for (int m = 0; m < markers.length; m++) {
			if (start < 0 && markers[m][2] >= top) {
				start = m;
			}
			if (markers[m][2] <= bottom) {
				end = m;
			}
			else {
				break;
			}
		}
		// wrap each line to the given width and split the lines into pages
		Vector originPages = new Vector();
		Vector page = new Vector();
		boolean pageBreak = false;
		boolean autoBreak = false;
		Vector infos = new Vector();
		// Each open span keeps the index of its tag in markers (Id) and of its current entry in
		// infos (Idx); -1 means no span is open.
		int colorMarkerId = -1;
		int colorMarkerIdx = -1;
		int fdMarkerId = -1;
		int fdMarkerIdx = -1;
		int prMarkerId = -1;
		int prMarkerIdx = -1;
		for (int row = top; row <= bottom; row++) {
			StringBuffer buffer = new StringBuffer();
			int lineWidth = 0;
			for (int col = 0; col < textLines[row].length; col++) {
				char ch = textLines[row][col];
				int charWidth = font.charWidth(ch);
				lineWidth += charWidth;
				pageBreak = false;
				autoBreak = false;
				// The character that overflows moves to a new row. The page is flushed before and
				// after the full row is added, and pageBreak tells the effect code below that this
				// character starts a new page.
				if (lineWidth > width) {
					if (page.size() >= maxLines) {
						originPages.addElement(page);
						page = new Vector();
						pageBreak = true;
					}
					page.addElement(buffer);
					if (page.size() >= maxLines) {
						originPages.addElement(page);
						page = new Vector();
						pageBreak = true;
					}
					buffer = new StringBuffer();
					lineWidth = charWidth;
					buffer.append(ch);
				}
				else {
					buffer.append(ch);
				}
				// continue an open progressive reveal effect
				if (prMarkerId >= 0) {
					if (!pageBreak && (originPages.size() <= 0 || page.size() != 0 || buffer.length() != 1)) {
						int info[] = (int[]) infos.elementAt(prMarkerIdx);
						info[5] = info[5] + 1;
						// last line
						info[8] = page.size();
						// last char index
						info[9] = buffer.length() - 1;
					}
					else {
						int info[] = new int[10];
						info[0] = 'T';
						// page
						info[1] = originPages.size();
						// speed
						info[2] = markers[prMarkerId][1];
						info[3] = 0;
						info[4] = 0;
						info[5] = 1;
						info[6] = 0;
						info[7] = 0;
						info[8] = 0;
						info[9] = 0;
						infos.addElement(info);
						prMarkerIdx = infos.size() - 1;
					}
					// A span ends on the character just before its closing tag's column, hence col
					// + 1.
					if (markers[prMarkerId][4] == row
							&& markers[prMarkerId][5] == col + 1) {
						prMarkerId = -1;
						prMarkerIdx = -1;
					}
				}
				// continue an open outline/shadow effect
				if (fdMarkerId >= 0) {
					if (buffer.length() == 1) {
						int info[] = new int[10];
						info[0] = 'F';
						// page
						info[1] = originPages.size();
						// style
						info[2] = markers[fdMarkerId][1];
						// line
						info[3] = page.size();
						// char start
						info[4] = 0;
						// char length
						info[5] = 1;
						// x location
						info[6] = 0;
						// y offset
						info[7] = info[3] * lh;
						infos.addElement(info);
						fdMarkerIdx = infos.size() - 1;
					}
					else {
						int info[] = (int[]) infos.elementAt(fdMarkerIdx);
						info[5] = info[5] + 1;
					}
					if (markers[fdMarkerId][4] == row
							&& markers[fdMarkerId][5] == col + 1) {
						fdMarkerId = -1;
						fdMarkerIdx = -1;
					}
				}
				// continue an open color effect
				if (colorMarkerId >= 0) {
					if (buffer.length() == 1) {
						int info[] = new int[10];
						info[0] = 'C';
						// page
						info[1] = originPages.size();
						// color
						info[2] = markers[colorMarkerId][1];
						// line
						info[3] = page.size();
						// char start
						info[4] = 0;
						// char length
						info[5] = 1;
						// x location
						info[6] = 0;
						// y offset
						info[7] = info[3] * lh;
						infos.addElement(info);
						colorMarkerIdx = infos.size() - 1;
					}
					else {
						int info[] = (int[]) infos.elementAt(colorMarkerIdx);
						info[5] = info[5] + 1;
					}
					if (markers[colorMarkerId][4] == row
							&& markers[colorMarkerId][5] == col + 1) {
						colorMarkerId = -1;
						colorMarkerIdx = -1;
					}
				}
				// handle markers at this position
				if (start >= 0) {
					for (int m = start; m <= end; m++) {
						if (markers[m][2] != row) {
							continue;
						}
						if (markers[m][3] == col + 1) {
							switch (markers[m][0]) {
							// 'P' forces a page break after this character unless wrapping already
							// broke the page here; autoBreak keeps the now-empty buffer from being
							// added as an extra row at the end of the line.
							case 'P':
								if (!pageBreak) {
									if (page.size() >= maxLines) {
										originPages.addElement(page);
										page = new Vector();
									}
									page.addElement(buffer);
									buffer = new StringBuffer();
									lineWidth = 0;
									autoBreak = true;
									originPages.addElement(page);
									page = new Vector();
									pageBreak = true;
								}
								break;
							}
						}
						else if (markers[m][3] == col) {
							switch (markers[m][0]) {
							// Opens a color span at this character: x is the row width before the
							// character, and the entry covers one character until later characters
							// extend it.
							case 'C': {
								colorMarkerId = m;
								int index = m;
								int info[] = new int[10];
								info[0] = 'C';
								// page
								info[1] = originPages.size();
								// color
								info[2] = markers[index][1];
								// line
								info[3] = page.size();
								// char start
								info[4] = buffer.length() - 1;
								// char length
								info[5] = 1;
								// x location
								info[6] = lineWidth - charWidth;
								// y offset
								info[7] = info[3] * lh;
								infos.addElement(info);
								colorMarkerIdx = infos.size() - 1;
								// handle situation of single character
								// coloring
								if (markers[colorMarkerId][4] == row
										&& markers[colorMarkerId][5] == col + 1) {
									colorMarkerId = -1;
									colorMarkerIdx = -1;
								}
							}
								break;
							case 'F':
								// start outline/shadow effect
								fdMarkerId = m;
								int index = m;
								int info[] = new int[10];
								info[0] = 'F';
								// page
								info[1] = originPages.size();
								// style
								info[2] = markers[index][1];
								// line
								info[3] = page.size();
								// char start
								info[4] = buffer.length() - 1;
								// char length
								info[5] = 1;
								// x location
								info[6] = lineWidth - charWidth;
								// y offset
								info[7] = info[3] * lh;
								infos.addElement(info);
								fdMarkerIdx = infos.size() - 1;
								// A span whose closing tag follows its first character closes at
								// once.
								if (markers[fdMarkerId][4] == row
										&& markers[fdMarkerId][5] == col + 1) {
									fdMarkerId = -1;
									fdMarkerIdx = -1;
								}
								break;
							// A reveal entry also records its last row and column, which
							// updateReveal walks up to.
							case 'T':
								// start progressive reveal
								prMarkerId = m;
								index = m;
								info = new int[10];
								info[0] = 'T';
								// page
								info[1] = originPages.size();
								// speed
								info[2] = markers[index][1];
								// line
								info[3] = page.size();
								// char start
								info[4] = buffer.length() - 1;
								// char length
								info[5] = 1;
								// x location
								info[6] = lineWidth - charWidth;
								// y offset
								info[7] = info[3] * lh;
								// last line
								info[8] = page.size();
								// last char index
								info[9] = buffer.length() - 1;
								infos.addElement(info);
								prMarkerIdx = infos.size() - 1;
								if (markers[prMarkerId][4] == row
										&& markers[prMarkerId][5] == col + 1) {
									prMarkerId = -1;
									prMarkerIdx = -1;
								}
							}
						}
					}
				}
			}
			// At the end of a raw line, a full page is flushed unless this line already broke one,
			// then the leftover buffer is added as a row.
			if (page.size() >= maxLines && !pageBreak) {
				originPages.addElement(page);
				page = new Vector();
			}
			if (!autoBreak) {
				page.addElement(buffer);
			}
		}
		// Only a page break marker at the very end leaves the last page empty.
		if (!autoBreak) {
			originPages.addElement(page);
		}
		pages = new String[originPages.size()][];
		for (int i = 0; i < pages.length; i++) {
			Vector p = (Vector) originPages.elementAt(i);
			pages[i] = new String[p.size()];
			for (int j = 0; j < pages[i].length; j++) {
				pages[i][j] = ((StringBuffer) p.elementAt(j))
						.toString();
			}
		}
		// stable insertion sort by effect type: outline effects first, then
		// progressive reveal, then color
		for (int i = 1; i < infos.size(); i++) {
			int m[] = (int[]) infos.elementAt(i);
			for (int j = i - 1; j >= 0; j--) {
				int n[] = (int[]) infos.elementAt(j);
				if (effectOrder(m[0]) < effectOrder(n[0])) {
					// After the move, m sits at index j, ready to be compared with the entry
					// before it.
					infos.removeElement(m);
					infos.insertElementAt(m, j);
				}
				else {
					break;
				}
			}
		}
		effects = new int[infos.size()][];
		for (int i = 0; i < infos.size(); i++) {
			int effect[] = (int[]) infos.elementAt(i);
			effects[i] = new int[10];
			System.arraycopy(effect, 0, effects[i], 0, effect.length);
		}
		// Every new layout starts at page 0 with its reveal and scroll reset.
		pageIndex = 0;
		resetReveal();
		if (releaseSource) {
			// With releaseSource set, the source lines and markers are dropped, so layoutPages cannot
			// run again until the text is loaded again.
			textLines = null;
			markers = null;
		}
	}

	/**
	 * Restarts the reveal and scroll of the current page; in mode 0 the page starts one box height
	 * below the top so it scrolls in.
	 */
	static public void resetReveal() {
		revealBudget = 0;
		revealPage = -1;
		revealChar = 0;
		scrollOffset = 0;
		if (mode == 0) {
			scrollOffset = -height;
		}
		finished = false;
		scrollCount = 0;
	}

	static public void setAutoScroll(boolean mode) {
		autoScroll = mode;
	}

	static public void setScrollLimit(int l) {
		scrollLimit = l;
	}

	/**
	 * Check whether the current page has finished revealing
	 */
	public static boolean isDone() {
		return finished;
	}

	/**
	 * On top of a finished reveal, mode 0 requires every row to have scrolled above the box top,
	 * and mode 1 requires the hold count to reach scrollLimit.
	 */
	public static boolean isPageDone() {
		boolean done = isDone();
		if (!done) {
			return false;
		}
		switch (mode) {
		case 0:
			done = (lineHeight + lineGap) * pages[pageIndex].length - scrollOffset <= 0;
			break;
		case 1:
			done = scrollCount >= scrollLimit;
			break;
		}
		return done;
	}

	/**
	 * Sort key of an effect type
	 */
	private static int effectOrder(int type) {
		switch (type) {
		case 'C':
			return 1;
		case 'F':
			return -1;
		case 'T':
		default:
			return 0;
		}
	}

	public static int getPageIndex() {
		return pageIndex;
	}

	public static int getPageCount() {
		return pages.length;
	}

	/**
	 * Does nothing on the first page.
	 */
	public static void prevPage() {
		if (getPageIndex() > 0) {
			resetReveal();
			pageIndex--;
		}
	}

	/**
	 * Does nothing on the last page.
	 */
	public static void nextPage() {
		if (getPageIndex() < getPageCount() - 1) {
			resetReveal();
			pageIndex++;
		}
	}

}
