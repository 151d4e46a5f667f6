/*
 * Drives the wallet MIDlet end to end: each test starts it, seeds its record store with records in
 * the layout the app reads, then presses commands and keys and paints the screen to check both
 * what the user sees and what ends up stored. Commands, paints and record reads and writes run
 * through onHost, which queues the work on the display's serial-call thread and waits for it. The
 * screen and alert helpers poll, because a command's screen change lands after the command
 * returns. Tests steer filing and the list window by saving Options values before startApp or
 * before opening the list.
 */
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import static org.junit.Assert.*;

/**
 * Runs j2Wallet in MicroEmulator's headless host, with in-memory record stores, and works it as a
 * user does: the screen shown, the commands it holds, the keys and the drawing of the list canvas.
 */
public class j2WalletTest {
    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000. It is long so products such as 730 * DAY, which
     * is 63,072,000,000, do not overflow int.
     */
    static final long DAY = 86400000L;

    /**
     * Replaced on each start(), so a test that calls start() again works on the new instance.
     */
    j2Wallet midlet;
    DisplayAccess host;

    /**
     * Unlike Runnable, this lets lambdas throw checked exceptions such as the record store's.
     */
    interface Job {
        void run() throws Exception;
    }

    @Before
    public void start() throws Exception {
        // Waiting for "Actions" below means each test begins only once the first screen is up.
        Headless.main(new String[]{"--usesystemclassloader", "j2Wallet"});
        midlet = (j2Wallet) MIDletBridge.getCurrentMIDlet();
        host = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        screen("Actions");
    }

    /**
     * Runs the job on the host's event thread, behind the paints and keys it has queued, so that
     * nothing else uses the record store meanwhile; what the job throws is thrown here.
     */
    void onHost(Job job) throws Exception {
        // A one-element array lets the lambda hand back its exception. Counting down in finally
        // releases the wait even when the job throws.
        Exception[] thrown = {null};
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                job.run();
            } catch (Exception e) {
                thrown[0] = e;
            } finally {
                done.countDown();
            }
        });
        // If the event thread does not run the job within 10 seconds, the test fails instead of
        // hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (thrown[0] != null)
            throw thrown[0];
    }

    /** Waits for the screen with this title (the list canvas has none): a setCurrent after an Alert lands later. */
    Displayable screen(String title) throws Exception {
        // Polls up to 300 times at 10 ms each, about 3 seconds. Objects.equals lets a null title
        // match the untitled list canvas. An Alert is skipped because the screen behind it only
        // becomes current after dismissal.
        for (int i = 0; i < 300; i++) {
            Displayable d = Display.getDisplay(midlet).getCurrent();
            if (d != null && !(d instanceof Alert) && Objects.equals(title, d.getTitle()))
                return d;
            Thread.sleep(10);
        }
        throw new AssertionError("no screen " + title + ", current " + Display.getDisplay(midlet).getCurrent());
    }

    /** Waits for the Alert, dismisses it as the user does and returns its text. */
    String alert() throws Exception {
        // Uses the same 3-second budget. If another screen is still current afterwards, the cast
        // below fails the test.
        for (int i = 0; i < 300 && !(Display.getDisplay(midlet).getCurrent() instanceof Alert); i++)
            Thread.sleep(10);
        Alert alert = (Alert) Display.getDisplay(midlet).getCurrent();
        // The dismissal goes through the host's commandAction on the event thread, as a key press
        // would. The text is read afterwards from the same Alert object.
        onHost(() -> host.commandAction(Alert.DISMISS_COMMAND, alert));
        return alert.getString();
    }

    Command command(Displayable d, String label) throws Exception {
        // Displayable has no public accessor for its commands, so reflection reads the emulator's
        // getCommands Vector. The first command whose label matches wins. A missing label throws,
        // so a bare call works as an assertion that the command exists.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector) commands.invoke(d))
            if (((Command) c).getLabel().equals(label))
                return (Command) c;
        throw new AssertionError(label + " is not on " + d.getTitle());
    }

    /** Fires the command with this label that the screen holds, as the host does when it is pressed. */
    void fire(Displayable d, String label) throws Exception {
        // The lookup runs on the test thread and only the action runs on the host thread.
        Command c = command(d, label);
        onHost(() -> host.commandAction(c, d));
    }

    /** Go on the Actions entry at this index. */
    void go(int entry) throws Exception {
        // Entries are 0 list, 1 Add, 2 Options and 3 About, as startShowsTheActionsList checks.
        // The selection is set before Go is fired so the command sees it.
        List actions = (List) screen("Actions");
        actions.setSelectedIndex(entry, true);
        fire(actions, "Go");
    }

    frmList openList() throws Exception {
        // The list canvas has a null title, hence screen(null).
        go(0);
        return (frmList) screen(null);
    }

    /** Paints the current screen as the host does and returns each string drawn, followed by '|'. */
    String paint() throws Exception {
        // A 176 × 220 surface clipped to its full size. Each string is recorded in drawing order
        // and still drawn. The '|' separator lets tests match whole strings such as "|Taxi|".
        J2SEMutableImage image = new J2SEMutableImage(176, 220);
        Graphics2D awt = (Graphics2D) ((BufferedImage) image.getImage()).getGraphics();
        awt.setClip(0, 0, 176, 220);
        StringBuilder drawn = new StringBuilder();
        onHost(() -> host.paint(new J2SEDisplayGraphics(awt, image) {
            public void drawString(String s, int x, int y, int anchor) {
                drawn.append(s).append('|');
                super.drawString(s, x, y, anchor);
            }
        }));
        return drawn.toString();
    }

    /**
     * Presses go straight to the host from the test thread. In the tests each press moves one row,
     * so four presses turn a page of four.
     */
    void down(frmList list, int times) {
        for (int i = 0; i < times; i++)
            host.keyPressed(list.getKeyCode(Canvas.DOWN));
    }

    /** Adds a record in the layout that guardarDatos writes, with a save time of the test's choosing. */
    void store(String description, int pesos, int centavos, long time) throws Exception {
        // Layout is a UTF description, int pesos, int centavos and a long save time. A cost keeps
        // both parts negative, so 3.50 spent is written as -3 and -50.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF(description);
        dos.writeInt(pesos);
        dos.writeInt(centavos);
        dos.writeLong(time);
        onHost(() -> {
            // Opening with create set lets the first write work on an empty store. The store is
            // closed each time to balance its open.
            RecordStore rs = RecordStore.openRecordStore(j2Wallet.BD, true);
            rs.addRecord(baos.toByteArray(), 0, baos.size());
            rs.closeRecordStore();
        });
    }

    /** The records of "j2Wallet" as sorted "description pesos,centavos" lines. */
    String records() throws Exception {
        // With no filter and no comparator, enumeration order is unspecified, hence the sort. The
        // save time is not read. Uppercase sorts before lowercase, so "Records Filed 6,75" comes
        // ahead of "before 5,0".
        ArrayList<String> lines = new ArrayList<String>();
        onHost(() -> {
            RecordStore rs = RecordStore.openRecordStore(j2Wallet.BD, true);
            for (RecordEnumeration re = rs.enumerateRecords(null, null, false); re.hasNextElement(); ) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(re.nextRecord()));
                lines.add(dis.readUTF() + " " + dis.readInt() + "," + dis.readInt());
            }
            rs.closeRecordStore();
        });
        Collections.sort(lines);
        return String.join("\n", lines);
    }

    /** Starts the MIDlet again, as the host does when it resumes it. */
    void startApp() throws Exception {
        // Filing happens on this restart in the tests below, after the options they saved.
        onHost(() -> MIDletBridge.getMIDletAccess(midlet).startApp());
    }

    Options options() {
        // Reads the saved options afresh on the test thread on each call.
        Options o = new Options();
        o.readOptions();
        return o;
    }

    @Test
    public void startShowsTheActionsList() throws Exception {
        List actions = (List) screen("Actions");
        assertEquals(4, actions.size());
        assertEquals("Expense's List", actions.getString(0));
        assertEquals("Add", actions.getString(1));
        assertEquals("Options", actions.getString(2));
        assertEquals("About", actions.getString(3));
        command(actions, "Go");
        command(actions, "Exit");
    }

    @Test
    public void firstStartFilesTheEmptyStoreIntoOneSummary() throws Exception {
        long before = System.currentTimeMillis();
        start();
        assertEquals("Records Filed 0,0", records());
        Options o = options();
        assertEquals(0, o.WhenCleanDB);
        assertTrue(o.LastTimeFiled >= before + DAY && o.LastTimeFiled <= System.currentTimeMillis() + DAY);
    }

    @Test
    public void filingSumsAndDeletesTheRecordsFromTheLastFilingUpToNow() throws Exception {
        long now = System.currentTimeMillis();
        long since = now - 60000;
        store("before", 5, 0, since - 7 * DAY - 1);
        store("early", 9, 0, since - 1);
        store("cost", -3, -50, since);
        store("income", 1, 25, now - 1);
        store("later", 7, 0, now + 3600000);
        new Options().saveOptions(0, 1, since);
        startApp();
        assertEquals("Records Filed 6,75\nbefore 5,0\nlater 7,0", records());
        Options o = options();
        assertEquals(1, o.WhenCleanDB);
        assertTrue(o.LastTimeFiled >= now + 7 * DAY);
    }

    @Test
    public void noFilingBeforeTheStoredTimeNorWhenNever() throws Exception {
        store("cost", -3, -50, System.currentTimeMillis() - 1);
        long future = System.currentTimeMillis() + DAY;
        new Options().saveOptions(0, 0, future);
        startApp();
        assertEquals(future, options().LastTimeFiled);
        long past = System.currentTimeMillis() - DAY;
        new Options().saveOptions(0, 4, past);
        startApp();
        assertEquals(past, options().LastTimeFiled);
        assertEquals("Records Filed 0,0\ncost -3,-50", records());
    }

    @Test
    public void addSavesACostNegatedAndAnEntrance() throws Exception {
        go(1);
        Form add = (Form) screen("Add Form");
        ((TextField) add.get(0)).setString("Lunch");
        ((TextField) add.get(1)).setString("3");
        assertEquals("00", ((TextField) add.get(2)).getString());
        ((TextField) add.get(2)).setString("50");
        fire(add, "Save");
        assertEquals("Data has been saved.", alert());
        assertSame(add, screen("Add Form"));
        assertEquals("", ((TextField) add.get(0)).getString());
        assertEquals("", ((TextField) add.get(1)).getString());
        assertEquals("00", ((TextField) add.get(2)).getString());
        ((TextField) add.get(0)).setString("Salary");
        ((TextField) add.get(1)).setString("20");
        ((TextField) add.get(2)).setString("5");
        ((ChoiceGroup) add.get(3)).setSelectedIndex(1, true);
        fire(add, "Save");
        assertEquals("Lunch -3,-50\nRecords Filed 0,0\nSalary 20,5", records());
    }

    @Test
    public void emptyAmountStoresNothingAndUnsetFilterDateKeepsTheForm() throws Exception {
        go(1);
        Form add = (Form) screen("Add Form");
        ((TextField) add.get(0)).setString("Lunch");
        fire(add, "Save");
        assertEquals("Data has NOT been saved", alert());
        assertSame(add, screen("Add Form"));
        assertEquals("Lunch", ((TextField) add.get(0)).getString());
        assertEquals("Records Filed 0,0", records());
        fire(add, "Back");
        fire(openList(), "Filter");
        Form filter = (Form) screen("Filter");
        ((DateField) filter.get(0)).setDate(new Date());
        fire(filter, "Filter");
        assertSame(filter, screen("Filter"));
    }

    @Test
    public void listShowsPagesOfFourAndTheTotalOnTheLast() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 7; i++)
            store("item " + i, -1, -50, now - i);
        store("pay", 6, 25, now - 8);
        frmList list = openList();
        String page = paint();
        assertTrue(page, page.startsWith("Description|Expense|pay|"));
        assertTrue(page, page.contains("item 5|"));
        assertTrue(page, page.contains("$-1,50|"));
        assertTrue(page, page.contains("Pag 1/3|"));
        assertFalse(page, page.contains("Total|"));
        down(list, 4);
        page = paint();
        assertTrue(page, page.contains("Pag 2/3|"));
        assertFalse(page, page.contains("Total|"));
        down(list, 4);
        page = paint();
        assertTrue(page, page.contains("Pag 3/3|"));
        assertTrue(page, page.contains("Records Filed|"));
        assertTrue(page, page.contains("Total|$-4,25|"));
    }

    @Test
    public void showSinceSetsTheWindowOfTheList() throws Exception {
        long now = System.currentTimeMillis();
        long[] ago = {DAY / 2, 3 * DAY, 10 * DAY, 20 * DAY, 60 * DAY, 730 * DAY};
        for (int i = 0; i < ago.length; i++)
            store("d" + i, 1 << i, 0, now - ago[i]);
        String[] totals = {"$1,00", "$3,00", "$7,00", "$15,00", "$31,00", "$63,00"};
        for (int i = 0; i < totals.length; i++) {
            new Options().saveOptions(i, 4, now);
            frmList list = openList();
            paint();
            down(list, 7);
            String page = paint();
            assertTrue(i + ": " + page, page.contains("Total|" + totals[i] + "|"));
            fire(list, "Back");
        }
    }

    @Test
    public void filterListsTheRecordsSavedInTheRange() throws Exception {
        long now = System.currentTimeMillis();
        store("d10", 2, 0, now - 10 * DAY);
        store("d20", 4, 0, now - 20 * DAY);
        store("d30", 8, 0, now - 30 * DAY);
        frmList list = openList();
        fire(list, "Filter");
        Form filter = (Form) screen("Filter");
        ((DateField) filter.get(0)).setDate(new Date(now - 25 * DAY));
        ((DateField) filter.get(1)).setDate(new Date(now - 5 * DAY));
        fire(filter, "Filter");
        assertSame(list, screen(null));
        String page = paint();
        assertTrue(page, page.contains("|d10|") && page.contains("|d20|") && page.contains("Total|$6,00|"));
        assertFalse(page, page.contains("d30|") || page.contains("Records Filed|"));
    }

    @Test
    public void showPrintsTheSelectedRecord() throws Exception {
        store("Pay", 3, 0, System.currentTimeMillis());
        store("Taxi", -3, -50, System.currentTimeMillis());
        store("Candy", 0, -5, System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        String date = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        String[] shown = {"Candy\n\n$-0,05\n" + date, "Taxi\n\n$-3,50\n" + date};
        for (int i = 0; i < shown.length; i++) {
            frmList list = openList();
            String page = paint();
            assertTrue(page, page.contains("|$-0,05|") && page.contains("Total|$-0,55|"));
            down(list, i);
            fire(list, "Show");
            Form form = (Form) screen("Show a Register");
            assertEquals(shown[i], ((StringItem) form.get(0)).getText());
            fire(form, "Back");
        }
    }

    @Test
    public void deleteRemovesTheSelectedRecord() throws Exception {
        store("old", 9, 0, System.currentTimeMillis() - 10 * DAY);
        store("Taxi", -3, -50, System.currentTimeMillis());
        frmList list = openList();
        assertTrue(paint().contains("|Taxi|"));
        fire(list, "Delete Record");
        assertEquals("Records Filed 0,0\nold 9,0", records());
        String page = paint();
        assertTrue(page, page.contains("|Records Filed|"));
        assertFalse(page, page.contains("Taxi"));
        fire(list, "Delete Record");
        paint();
        fire(list, "Delete Record");
        assertEquals("old 9,0", records());
        alert();
        new Options().saveOptions(5, 4, 0);
        fire(list, "Back");
        list = openList();
        paint();
        fire(list, "Delete Record");
        paint();
        fire(list, "Delete Record");
        assertEquals("", records());
    }

    @Test
    public void optionsAreSavedAndShownAgain() throws Exception {
        go(2);
        Form form = (Form) screen("Options");
        ChoiceGroup showSince = (ChoiceGroup) form.get(0);
        ChoiceGroup toFile = (ChoiceGroup) form.get(1);
        assertEquals(6, showSince.size());
        assertEquals("Never", toFile.getString(4));
        showSince.setSelectedIndex(5, true);
        toFile.setSelectedIndex(4, true);
        fire(form, "Save");
        assertEquals("Options has been modified", alert());
        fire(screen("Options"), "Back");
        go(2);
        form = (Form) screen("Options");
        assertEquals(5, ((ChoiceGroup) form.get(0)).getSelectedIndex());
        assertEquals(4, ((ChoiceGroup) form.get(1)).getSelectedIndex());
    }

    @Test
    public void aboutShowsItsMessage() throws Exception {
        go(3);
        Form about = (Form) screen("About...");
        assertTrue(((StringItem) about.get(0)).getText().startsWith("This program has been coded"));
    }

    @Test
    public void backFromEachScreenReturnsToActionsAndExitEnds() throws Exception {
        String[] titles = {null, "Add Form", "Options", "About..."};
        for (int i = 0; i < titles.length; i++) {
            go(i);
            fire(screen(titles[i]), "Back");
        }
        fire(openList(), "Filter");
        fire(screen("Filter"), "Back");
        fire(openList(), "Filter");
        Form filter = (Form) screen("Filter");
        ((DateField) filter.get(0)).setDate(new Date(0));
        ((DateField) filter.get(1)).setDate(new Date());
        fire(filter, "Filter");
        fire(screen(null), "Back");
        fire(screen("Actions"), "Exit");
        for (int i = 0; i < 300 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
            Thread.sleep(10);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
