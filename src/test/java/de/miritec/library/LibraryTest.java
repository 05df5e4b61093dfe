package de.miritec.library;

import static org.junit.Assert.*;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.common.Crypter_mais;
import de.miritec.library.common.VarTools;
import de.miritec.wws1.AppTest;
import de.miritec.wws1.MainActivity;

/** Library rules the jobs rest on: stamps and dates as the app reads them back, the request cipher, C_stream's result broadcast. */
public class LibraryTest extends AppTest
{
    @Test
    public void stampsAndDatesReadBackAsTheAppParsesThem()
    {
        Calendar c = new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9);
        // *_DT_LastUpdt (C_DB_WWS1): split on "_" as year, 1-based month, day; MenuActivity shows substring(2) to the minute
        String stamp = VarTools.CalendarToStr(c, "_", true);
        assertEquals("2024_03_05_07_08_09", stamp);
        assertEquals("05.03.24 07:08", VarTools.splitString2DateTimeTextMinute(stamp.substring(2), "_"));
        assertEquals("05.03.2024", VarTools.splitString2DateText(stamp, "_"));
        // memvar 11 (determineClientActualization) and uploadBatch's yyyyMMdd against the SQL date
        assertEquals("2024_03_05", VarTools.DateToStr(c, "_", true));
        assertEquals("20240305", VarTools.DateToStr(c, "", true));
        // com_DT and report dates dd.MM.yyyy; null when unreadable, so the callers fall back
        Calendar read = VarTools.StrAToCalendar(VarTools.DateToStrText(c, true), "\\.");
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis(), read.getTimeInMillis());
        assertNull(VarTools.StrAToCalendar("31.02.2024", "\\."));
        assertNull(VarTools.StrAToCalendar(stamp, "\\."));
    }

    @Test
    public void cryptedRequestDecryptsToWhatWasSent()
    {
        String request = "L=müller?P=gé heim&1?I=a1b2c3d4e5f60718?R=MAiS_I?NOTIZ=Zaun #3 / 50% erledigt";
        String crypted = Crypter_mais.crypt(request);
        // appended raw to the request URL
        assertTrue(crypted, crypted.matches("[0-9A-F]+"));
        assertEquals(request, Crypter_mais.decrypt(crypted));
        // no password stored yet (UserActivity)
        assertEquals("", Crypter_mais.decrypt(""));
    }

    @Test
    public void streamAnswerAndFailureReachTheReceiver()
    {
        saveUser("mueller", "geheim1");
        launch();
        waitFor(() -> MainActivity.loginSuccess > 0);
        List<Object[]> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new C_stream_receiver()
        {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString)
            {
                got.add(new Object[]{result, stream, aString});
            }
        }, new IntentFilter("streamEvent_LibraryTest"));

        // NOTIZ echoes the customer id; the server read the crypted request and answers encryptedNote|when|who
        MainActivity.getLogin(context, 38, "streamEvent_LibraryTest", null, "1001");
        waitFor(() -> got.size() == 1);
        String[] fields = ((String) got.get(0)[1]).split("\\|");
        assertEquals(1, got.get(0)[0]);
        assertEquals("Bitte Rampe 2 benutzen, Hofhund ist angeleint.", Crypter_mais.decrypt(fields[0]));
        assertEquals("mueller", fields[2]);
        assertArrayEquals(new String[]{"1001"}, (String[]) got.get(0)[2]);

        // the server refuses a wrong password (403): result 0, empty stream, same echo
        saveUser("mueller", "falsch");
        MainActivity.getLogin(context, 38, "streamEvent_LibraryTest", null, "1001");
        waitFor(() -> got.size() == 2);
        assertEquals(0, got.get(1)[0]);
        assertEquals("", got.get(1)[1]);
        assertArrayEquals(new String[]{"1001"}, (String[]) got.get(1)[2]);
    }
}
