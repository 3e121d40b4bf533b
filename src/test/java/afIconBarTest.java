/*
 * Drives the bar through a host: each test writes or serves an HTML page carrying an applet tag
 * and param pairs, opens it with AppletViewer, and checks three things. These are the bar's fields
 * and button bounds, pixels drawn through update, and the status, play and showDocument lines the
 * host printed, in order. Every viewer opened is recorded so the @After method can close it. The
 * print buffer belongs to the test instance, so lines from several opens within one test pile up
 * in it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the bar the way its users do, from a page in the stand-in applet host, and reads what the
 * host was asked to do from what it printed. Needs a display (xvfb-run).
 */
public class afIconBarTest
{
	/**
	 * toURI ends a directory's URI with a slash when the directory exists; the expected play lines
	 * rely on that by appending file names straight onto it.
	 */
	private static final String CLASSES = new File("target/classes").toURI().toString();
	private static final Color GREY = new Color(0xc5c5c5);
	private static final String NOTICE = "status: This copy of IconBar is unlicensed please remove it from your page! go to http://vendor.example";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Shared by every viewer opened in one test, so later assertions must skip lines left by
	 * earlier bars.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final List<AppletViewer> viewers = new ArrayList<>();

	@After
	public void closeWindows()
	{
		viewers.forEach(AppletViewer::close);
	}

	/**
	 * Reads params as name, value pairs; an odd count reads past the array end. For example
	 * page(77, 52, "NoLinks", "3") yields one param tag between the applet tags.
	 */
	private static String page(int width, int height, String... params)
	{
		StringBuilder html = new StringBuilder("<applet code=\"afIconBar.class\" codebase=\"" + CLASSES + "\" width=" + width + " height=" + height + ">\n");
		for (int i = 0; i < params.length; i += 2)
			html.append("<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\">\n");
		return html.append("</applet>\n").toString();
	}

	/** Writes a page with these name, value pairs into the test folder and opens it. */
	private afIconBar open(int width, int height, String... params) throws Exception
	{
		// The page sits in the temporary folder root, so relative names such as strip.png or
		// next.html resolve against that folder as the document base.
		File file = folder.newFile();
		Files.writeString(file.toPath(), page(width, height, params));
		return open(file.toURI().toURL());
	}

	private afIconBar open(URL page) throws Exception
	{
		// Autoflush makes each println land in the buffer before asked() reads it.
		AppletViewer viewer = new AppletViewer(new PrintStream(printed, true));
		viewers.add(viewer);
		return (afIconBar) viewer.open(page);
	}

	/** What the applet asked of its host, in order. */
	private List<String> asked()
	{
		// Drops everything else the host prints, such as the applet info line.
		return printed.toString().lines().filter(line -> line.matches("(status|play|showDocument): .*")).collect(Collectors.toList());
	}

	private static void mouse(Component button, int id)
	{
		// Component.dispatchEvent delivers the event to the listeners on this thread, so the
		// host's output exists when the call returns.
		button.dispatchEvent(new MouseEvent(button, id, 0, 0, 5, 5, 1, false));
	}

	/** Draws the component through its double-buffering update. */
	private static BufferedImage draw(Component component)
	{
		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		component.update(g);
		g.dispose();
		return image;
	}

	private static Color pixel(BufferedImage image, int x, int y)
	{
		return new Color(image.getRGB(x, y));
	}

	@Test
	public void startsInPageSizedByTagAndPaintsBackground() throws Exception
	{
		afIconBar bar = open(227, 52);
		assertEquals(new Dimension(227, 52), bar.getSize());
		assertTrue(printed.toString().startsWith("Name: afIconBar"));
		// With no NoLinks there is one button ending at x 75, so x 200 samples the bar's own
		// background.
		assertEquals(GREY, pixel(draw(bar), 200, 30));
		BufferedImage framed = draw(open(227, 52, "BarFramed", "true"));
		assertEquals(GREY.darker(), pixel(framed, 200, 30));
	}

	@Test
	public void buildsButtonsFromParameters() throws Exception
	{
		afIconBar bar = open(227, 52, "NoLinks", "3", "LinkName1", "Home", "LinkName2", "News", "LinkNameFont", "Serif",
				"LinkNameBold", "true", "LinkNameSink", "true", "LinkNameCenter", "true", "AllUp", "true");
		assertEquals(3, bar.getComponentCount());
		// Buttons are 75 by 50 from a 1-pixel margin: x 1, 76 and 151, the last ending at 226
		// inside the 227-wide bar.
		assertEquals(new Rectangle(1, 1, 75, 50), bar.buttons[0].getBounds());
		assertEquals(new Rectangle(76, 1, 75, 50), bar.buttons[1].getBounds());
		assertEquals(new Rectangle(151, 1, 75, 50), bar.buttons[2].getBounds());
		// A button given no LinkName is expected to show "nothing".
		assertEquals(List.of("Home", "News", "nothing"), List.of(bar.buttons[0].Label, bar.buttons[1].Label, bar.buttons[2].Label));
		afIcon2 styled = bar.buttons[2];
		assertEquals(new Font("Serif", Font.BOLD, 12), styled.f);
		assertTrue(styled.sinkLabels && styled.centerLabels && styled.allUp);

		// The count is expected to fit the width: 77 holds one button, and 527 holds seven, since
		// seven need 525 pixels plus margins.
		assertEquals(1, open(77, 52).getComponentCount());
		assertEquals(7, open(527, 52, "NoLinks", "9").getComponentCount());
		// A tall, narrow bar is expected to stack buttons 50 apart from y 1.
		afIconBar column = open(77, 152, "NoLinks", "3");
		assertEquals(new Point(1, 51), column.buttons[1].getLocation());
		assertEquals(new Point(1, 101), column.buttons[2].getLocation());
	}

	@Test
	public void paintsItsSliceOfTheIconStripAndLabel() throws Exception
	{
		// three icons 30 pixels wide, 33 apart from x 3, y 2, on a magenta strip
		Color[] icons = { Color.red, Color.green, Color.blue };
		BufferedImage strip = new BufferedImage(102, 34, BufferedImage.TYPE_INT_RGB);
		Graphics g = strip.getGraphics();
		g.setColor(Color.magenta);
		g.fillRect(0, 0, 102, 34);
		for (int i = 0; i < 3; i++)
		{
			g.setColor(icons[i]);
			g.fillRect(3 + 33 * i, 2, 30, 30);
		}
		ImageIO.write(strip, "png", new File(folder.getRoot(), "strip.png"));
		Color label = new Color(0xff8000);
		afIcon2 button = open(152, 52, "NoLinks", "2", "IconImage", "strip.png", "LinkName2", "WWW", "LinkNameColor", "#ff8000").buttons[1];

		// Up, the second icon's square shows at x 22 to 51, y 3 to 32; the checks just outside it
		// expect the background grey, not the strip's magenta.
		BufferedImage up = draw(button);
		assertEquals(Color.green, pixel(up, 22, 3));
		assertEquals(Color.green, pixel(up, 51, 32));
		assertEquals(GREY, pixel(up, 21, 10));
		assertEquals(GREY, pixel(up, 52, 10));
		assertEquals(GREY, pixel(up, 30, 2));
		// Scans the band under the icon for any pixel in the label colour, since the text position
		// is not fixed by these checks.
		boolean labelShown = false;
		for (int x = 0; x < 75; x++)
			for (int y = 34; y < 50; y++)
				labelShown |= pixel(up, x, y).equals(label);
		assertTrue(labelShown);

		// Pressed, the icon is expected one pixel right and down.
		mouse(button, MouseEvent.MOUSE_PRESSED);
		BufferedImage down = draw(button);
		assertEquals(GREY, pixel(down, 22, 3));
		assertEquals(Color.green, pixel(down, 23, 4));
		assertEquals(Color.green, pixel(down, 52, 33));
	}

	@Test
	public void hoverShowsDescriptionElseUrlElsePlaceholder() throws Exception
	{
		// The third button has neither Description nor Url, so it falls back to a placeholder.
		afIconBar bar = open(227, 52, "NoLinks", "3", "Url1", "a.html", "Description1", "First page", "Url2", "b.html");
		for (int i = 0; i < 3; i++)
			mouse(bar.buttons[i], MouseEvent.MOUSE_ENTERED);
		assertEquals(List.of("status: First page", "status: b.html", "status: http://nothing"), asked());
	}

	@Test
	public void releasePlaysSoundAndOpensUrlInFrame() throws Exception
	{
		String here = folder.getRoot().toURI().toString();
		afIconBar bar = open(152, 52, "NoLinks", "2", "Url1", "next.html", "Url2", "nowhere://x", "Frame", "main", "ClickSound", "click.au");
		// The second Url has an unknown scheme, so no showDocument line is expected for it, only a
		// status message.
		mouse(bar.buttons[0], MouseEvent.MOUSE_RELEASED);
		mouse(bar.buttons[1], MouseEvent.MOUSE_RELEASED);
		assertEquals(List.of("play: " + CLASSES + "click.au", "status: Opening page:next.html", "showDocument: " + here + "next.html main",
				"play: " + CLASSES + "click.au", "status: This has not been referenced correctly"), asked());

		// Without a Frame param the target is expected to be _self; subList(5, 7) skips the five
		// lines left by the first bar.
		mouse(open(77, 52, "Url1", "other.html").buttons[0], MouseEvent.MOUSE_RELEASED);
		assertEquals(List.of("status: Opening page:other.html", "showDocument: " + here + "other.html _self"), asked().subList(5, 7));
	}

	@Test
	public void httpPageWithoutValidRegistrationShowsNotice() throws Exception
	{
		// Port 0 lets the system pick a free port, which the test later reads back from the
		// server's address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange ->
		{
			// getQuery is null for the empty case, giving a page with no RegistrationID; otherwise
			// the query text becomes the ID.
			String id = exchange.getRequestURI().getQuery();
			byte[] body = (id == null ? page(77, 52, "Description1", "hidden") : page(77, 52, "Description1", "hidden", "RegistrationID", id)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			// none, too short to split, no dash, and a number that divides but the wrong ends
			for (String query : new String[] { "", "?a-b", "?abcdefghijkl", "?zz005-93zz" })
			{
				// Reads the last line because the buffer keeps every earlier iteration's output.
				mouse(open(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/page.html" + query)).buttons[0], MouseEvent.MOUSE_ENTERED);
				List<String> asked = asked();
				assertEquals(query, NOTICE, asked.get(asked.size() - 1));
			}
		}
		finally
		{
			// In finally so the port is released even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void coloursAreHexWithOrWithoutHash() throws Exception
	{
		// Colours parse as hex with or without a leading hash.
		afIconBar bar = open(77, 52, "BackColor", "#336699", "LinkNameColor", "336699");
		assertEquals(new Color(0x336699), bar.backColor);
		assertEquals(bar.backColor, bar.linkNameColor);
		// An unparsable value does not stop the bar from starting; the test expects backColor to
		// equal new Color(3).
		assertEquals(new Color(3), open(77, 52, "BackColor", "not hex").backColor);
	}
}
