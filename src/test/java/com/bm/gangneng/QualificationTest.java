/*
 * Covers the qualification screens with ProfileTest's pick, shows and drawer helpers. A rejected
 * user resubmits four card photos, and a second form saves two photos for each of two grids. In
 * both cases the review screen then shows each card, told apart by its width of 40+i or 50+i.
 * Further tests check that a delete badge removes a photo only from its own grid, and that saving
 * with no user signed in opens LoginAc.
 */
package com.bm.gangneng;

import android.widget.GridView;
import android.widget.ImageView;

import com.bm.gangneng.mime.MyAuthentication;
import com.bm.gangneng.mime.MyAuthenticationShow;
import com.bm.gangneng.mime.MyAuthenticationTwo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.bm.gangneng.ProfileTest.*;
import static org.junit.Assert.*;

/** The qualification screens. */
public class QualificationTest extends AppRun {

    /**
     * Returns the four card views in the fixed order that the tests match to widths 40..43 or
     * 50..53.
     */
    static ImageView[] cards(android.app.Activity a) {
        return new ImageView[]{(ImageView) a.findViewById(R.id.img_one), (ImageView) a.findViewById(R.id.img_two),
                (ImageView) a.findViewById(R.id.img_three), (ImageView) a.findViewById(R.id.img_four)};
    }

    @Test
    public void rejectedUserResubmitsFourCardsAndWaitsForReview() throws Exception {
        signIn("13800000001");
        // The review status is set to "3" before MainAc opens; the show screen is expected to read
        // it as 审核拒绝 and offer 编辑.
        server.review("13800000001", "3");
        MainAc main = open(MainAc.class);
        drawer(main).findViewById(R.id.ll_3).performClick();
        MyAuthenticationShow show = next(main);
        assertTrue(texts(show), texts(show).contains("审核拒绝\n") && texts(show).contains("编辑"));
        tap(show, "编辑");
        MyAuthentication edit = next(show);
        ImageView[] cards = cards(edit);
        // The existing cards first load at 160×100, and saving them unchanged brings the two-photo
        // toast.
        for (ImageView card : cards) waitFor(() -> shows(card, 160, 100));
        tap(edit, "保存");
        assertEquals("身份证/驾驶证必须2张照片", ShadowToast.getTextOfLatestToast());

        // Card i gets a photo of width 40+i, the first from the camera and the rest from the
        // gallery, so each card can later be identified by its width.
        for (int i = 0; i < 4; i++) pick(edit, cards[i], 40 + i, 30, i == 0 ? "拍照" : "从手机相册选择");
        // Only the last card is awaited, because the picks run one after another.
        waitFor(() -> shows(cards[3], 43, 30));
        tap(edit, "保存");
        waitFor(edit::isFinishing);
        // Saving also finishes the show screen that opened the editor.
        assertTrue(show.isFinishing());

        drawer(main).findViewById(R.id.ll_3).performClick();
        MyAuthenticationShow pending = next(main);
        assertTrue(texts(pending), texts(pending).contains("审核中\n"));
        // Each card on the pending screen must show its own width, which proves that the photos
        // kept their order through the upload.
        for (int i = 0; i < 4; i++) {
            ImageView card = cards(pending)[i];
            int w = 40 + i;
            waitFor(() -> shows(card, w, 30));
        }
    }

    @Test
    public void secondFormSavesTwoPhotosOfEachGroup() throws Exception {
        server.review("13800000002", "3");
        signIn("13800000002");
        MyAuthenticationTwo two = open(MyAuthenticationTwo.class);
        assertTrue(texts(two), texts(two).contains("审核状态：") && texts(two).contains("联系方式：13800000002"));
        GridView ids = (GridView) two.findViewById(R.id.fgv_addImage), others = (GridView) two.findViewById(R.id.fgv_addImage_mp);
        // Only three photos are picked at first, so the second grid has one and saving is refused.
        pick(two, ids, 50, 30, "拍照");
        pick(two, ids, 51, 30, "从手机相册选择");
        pick(two, others, 52, 30, "从手机相册选择");
        tap(two, "保存");
        assertEquals("名片/车辆必须2张照片", ShadowToast.getTextOfLatestToast());
        pick(two, others, 53, 30, "从手机相册选择");
        // Once a grid holds two photos it no longer has an add tile, so the adapter count is
        // exactly 2.
        assertEquals(2, others.getAdapter().getCount()); // two photos, no add tile
        tap(two, "保存");
        waitFor(two::isFinishing);

        // Signing in again reloads the user, so the show screen reflects the new submission.
        signIn("13800000002"); // the user as the server now has it
        MyAuthenticationShow pending = open(MyAuthenticationShow.class);
        waitFor(() -> texts(pending).contains("审核中\n"));
        for (int i = 0; i < 4; i++) {
            ImageView card = cards(pending)[i];
            int w = 50 + i;
            waitFor(() -> shows(card, w, 30));
        }
    }

    @Test
    public void deleteBadgeRemovesThePhotoOfItsOwnGrid() throws Exception {
        signIn("13800000002");
        MyAuthenticationTwo two = open(MyAuthenticationTwo.class);
        GridView ids = (GridView) two.findViewById(R.id.fgv_addImage), others = (GridView) two.findViewById(R.id.fgv_addImage_mp);
        pick(two, ids, 50, 30, "从手机相册选择");
        pick(two, others, 52, 30, "从手机相册选择"); // the card grid is the last one tapped
        // The long-press acts on the identity grid even though the other grid was tapped last, so
        // the delete must still remove from ids and leave others untouched.
        ids.getOnItemLongClickListener().onItemLongClick(ids, ids.getChildAt(0), 0, 0); // delete badges on the identity grid
        settle();
        ids.getChildAt(0).findViewById(R.id.img_delete).performClick();
        assertEquals(1, ids.getAdapter().getCount()); // only the add tile is left
        assertEquals(2, others.getAdapter().getCount());
    }

    @Test
    public void savingWithNoSignedInUserAsksToLogIn() throws Exception {
        // With no user set, pressing save is expected to start LoginAc instead of submitting.
        com.bm.app.App.getInstance().setUser(null);
        MyAuthentication edit = open(MyAuthentication.class);
        ImageView[] cards = cards(edit);
        for (int i = 0; i < 4; i++) pick(edit, cards[i], 40 + i, 30, "从手机相册选择");
        tap(edit, "保存");
        assertEquals(com.bm.gangneng.mime.LoginAc.class.getName(),
                org.robolectric.Shadows.shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }
}
