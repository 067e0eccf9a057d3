/*
 * Picks one of nine fixed subtitle strings at random for the drawer header.
 */
package com.wellato.madokadiary.ui.activities;

import java.util.Random;

/**
 * The drawer header's subtitle.
 */
public class NavHeaderSubtitle {

    /**
     * One of the nine subtitles, each with an equal chance.
     */
    public static String random() {
        // nextInt(9) gives 0 to 8. Cases 1 to 8 return their own text and 0 falls to default, so
        // each of the nine texts maps to exactly one value. A new Random is made on each call.
        switch (new Random().nextInt(9)) {
            case 1:
                return "Madoka with Homura";
            case 2:
                return "想带给你最纯粹的日记体验ꉂ(ˊᗜˋ*)";
            case 3:
                return "Always someone, somewhere...";
            case 4:
                return "Don't forget someone";
            case 5:
                return "is fighting for you";
            case 6:
                return "As long as you remember";
            case 7:
                return "her...";
            case 8:
                return "我将追随你微笑的面容";
            default:
                return "Your sin, I bear";
        }
    }
}
