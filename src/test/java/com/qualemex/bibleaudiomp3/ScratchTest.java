package com.qualemex.bibleaudiomp3;

import android.app.Activity;
import android.widget.ListView;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.adserver.AdServer;
import stubs.device.Phone;

@RunWith(Phone.class)
public class ScratchTest {
    @Test
    public void explore() throws Exception {
        Activity a = Phone.launch();
        Phone.tap((ListView) a.findViewById(R.id.language_list), 0);
        a.findViewById(R.id.continue_to_app).performClick();
        a = Phone.run(500);
        System.out.println(Phone.screen());
        DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        System.out.println("drawer open " + d.isDrawerOpen(8388611));
        ListView verses = (ListView) a.findViewById(R.id.verse_list);
        System.out.println("verses " + verses.getCount());
        Phone.tap(verses, 1);
        a = Phone.run(3000);
        System.out.println(Phone.screen());
        Phone.waitFor(() -> AdServer.received().size() >= 2, 30000);
        System.out.println(AdServer.received());
        Phone.run(500);
        System.out.println(Phone.screen());
    }
}
