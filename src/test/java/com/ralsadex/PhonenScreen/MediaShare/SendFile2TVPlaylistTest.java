/*
 * Tests the static playlist cursor of SendFile2TV. Each test rebuilds a three-entry DoubleLinked
 * list a, b, c and puts the shared static current on one entry through at. It then calls hasnext
 * or hasprev with a mode number and a media kind, and checks the result: 1 when the call moved or
 * stayed, 0 when it refused. It also checks where current ends up. Because the fields are static
 * and shared, the @Before rebuild is what keeps the tests from seeing each other's cursor.
 */
package com.ralsadex.PhonenScreen.MediaShare;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/** SendFile2TV.hasnext / hasprev: the local playlist cursor in each music mode and at the ends. */
public class SendFile2TVPlaylistTest {

    private Node a, b, c;

    @Before
    public void playlist() {
        // Replacing the static list before every test drops any entries or cursor moves a previous
        // test left behind.
        SendFile2TV.playlist = new DoubleLinked();
        a = new Node("/sdcard/Music/a.mp3");
        b = new Node("/sdcard/Music/b.mp3");
        c = new Node("/sdcard/Music/c.mp3");
        SendFile2TV.playlist.addLast(a);
        SendFile2TV.playlist.addLast(b);
        SendFile2TV.playlist.addLast(c);
    }

    /**
     * Places the shared cursor on n, the starting point for the next hasnext or hasprev call.
     */
    private static Node at(Node n) {
        SendFile2TV.current = n;
        return n;
    }

    @Test
    public void repeatAllWrapsAtBothEnds() {
        at(b);
        assertEquals(1, SendFile2TV.hasnext(1, "music"));
        assertEquals(c, SendFile2TV.current);
        assertEquals("c.mp3", SendFile2TV.PlayingTitle);
        // From c, the last entry, mode 1 wraps forward to a; the hasprev below then wraps back
        // from a to c.
        assertEquals(1, SendFile2TV.hasnext(1, "music"));
        assertEquals(a, SendFile2TV.current);
        assertEquals(1, SendFile2TV.hasprev(1, "music"));
        assertEquals(c, SendFile2TV.current);
        assertEquals("/sdcard/Music/c.mp3", SendFile2TV.PicPath);
    }

    @Test
    public void stopAtEndModeStepsUntilTheEndsThenRefuses() {
        at(b);
        assertEquals(1, SendFile2TV.hasnext(3, "music"));
        assertEquals(c, SendFile2TV.current);
        // In mode 3 the ends are hard: 0 is returned and current stays on c.
        assertEquals(0, SendFile2TV.hasnext(3, "music"));
        assertEquals(c, SendFile2TV.current);
        at(b);
        assertEquals(1, SendFile2TV.hasprev(3, "music"));
        assertEquals(a, SendFile2TV.current);
        assertEquals(0, SendFile2TV.hasprev(3, "music"));
        assertEquals(a, SendFile2TV.current);
    }

    @Test
    public void repeatOneStaysAndShufflePicksFromTheList() {
        at(c);
        assertEquals(1, SendFile2TV.hasnext(0, "music"));
        assertEquals(c, SendFile2TV.current);
        at(a);
        assertEquals(1, SendFile2TV.hasprev(0, "music"));
        assertEquals(a, SendFile2TV.current);
        Set<Node> picked = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            // Mode 2 is called 200 times, alternating next and prev, so the set below fails only
            // when some entry, such as the last, is never picked.
            assertEquals(1, (i % 2 == 0) ? SendFile2TV.hasnext(2, "music") : SendFile2TV.hasprev(2, "music"));
            picked.add(SendFile2TV.current);
        }
        assertEquals(new HashSet<>(Arrays.asList(a, b, c)), picked); // every entry, the last one too
    }

    @Test
    public void moviesNeverWrapAndOnlineMoviesNeverMove() {
        at(c);
        // With "movie", mode 1 does not wrap, so at c there is no next; "online_movie" refuses
        // both directions and leaves current on b.
        assertEquals(0, SendFile2TV.hasnext(1, "movie"));
        assertEquals(c, SendFile2TV.current);
        assertEquals(1, SendFile2TV.hasprev(1, "movie"));
        assertEquals(b, SendFile2TV.current);
        assertEquals(0, SendFile2TV.hasnext(1, "online_movie"));
        assertEquals(0, SendFile2TV.hasprev(1, "online_movie"));
        assertEquals(b, SendFile2TV.current);
    }
}
