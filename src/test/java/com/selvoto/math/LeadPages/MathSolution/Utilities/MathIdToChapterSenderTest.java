/*
 * Unit tests of MathIdToChapterSender, which turns a class label and a dotted serial number into a
 * chapter name, the remaining serial and a finder id. For classes up to X, the static
 * CommonVariables.isKosedekhi chooses between the KD and NK lists, so the teardown sets it back to
 * Yes after each test.
 */
package com.selvoto.math.LeadPages.MathSolution.Utilities;

import static org.junit.Assert.assertEquals;

import com.selvoto.math.Common.CommonVariables;

import org.junit.After;
import org.junit.Test;

/** The serial-number parsing that the find-by-number page rests on. */
public class MathIdToChapterSenderTest {

    @After
    public void restoreFlag() {
        CommonVariables.isKosedekhi = "Yes";
    }

    @Test
    public void koseDekhiChaptersWithAndWithoutSubParts() {
        CommonVariables.isKosedekhi = "Yes";
        // For 2.5, the first part picks chapter কষে দেখি 2, the last part 5 is the serial, and the
        // finder is KD joined to the whole number.
        MathIdToChapterSender single = new MathIdToChapterSender("Class - X", "2.5");
        assertEquals("কষে দেখি 2", single.getChapterName());
        assertEquals("5", single.getSerialNumber());
        assertEquals("KD2.5", single.getFinder());

        // With three parts, the first two name the chapter, 3.1, and the last part, 4, is the
        // serial.
        MathIdToChapterSender split = new MathIdToChapterSender("Class - X", "3.1.4");
        assertEquals("কষে দেখি 3.1", split.getChapterName());
        assertEquals("4", split.getSerialNumber());
    }

    @Test
    public void nijeKoriUsesItsOwnListAndPrefix() {
        CommonVariables.isKosedekhi = "No";
        MathIdToChapterSender sender = new MathIdToChapterSender("Class - IX", "17.3");
        assertEquals("নিজে করি 17", sender.getChapterName());
        assertEquals("NK17.3", sender.getFinder());
    }

    @Test
    public void higherClassesUseUnitsAndChapters() {
        MathIdToChapterSender sender = new MathIdToChapterSender("Class - XI", "1.2.5.3");
        assertEquals("U12", sender.getChapterName());
        assertEquals("5.3", sender.getSerialNumber());
        assertEquals("U1.2.5.3", sender.getFinder());
        assertEquals("Unit: 1 Chapter: 2", sender.getDisplayChapterForHigherClass());
    }

    @Test
    public void unknownClassOrCodeFindsNoChapter() {
        // An unknown class label and a code with no numbers both give the same fallback name.
        assertEquals("Sorry No Chapter Found", new MathIdToChapterSender("JEE", "2.5").getChapterName());
        assertEquals("Sorry No Chapter Found", new MathIdToChapterSender("Class - X", "abc").getChapterName());
    }
}
