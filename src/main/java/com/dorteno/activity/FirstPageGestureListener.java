/*
 * Handles gestures on the first-page banner flipper. A fling moves the flipper one page in the
 * swipe direction, restarts the auto-scroll timer and updates the indicator through the activity's
 * static showPreviousBanner or showNextBanner helpers. A single tap reads the banner map at
 * currentIndex and opens the screen chosen by its ggtype. The other callbacks do nothing and
 * return false.
 */
package com.dorteno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorteno.hbms59.R;

import java.util.Map;

final class FirstPageGestureListener implements GestureDetector.OnGestureListener {
    
    final FirstPageActivity activity;
    
    FirstPageGestureListener(final FirstPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onDown(final MotionEvent e) {
        return false;
    }
    
    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        // A positive horizontal velocity is a swipe to the right, which shows the previous page;
        // zero or negative velocity shows the next one.
        if (velocityX > 0) {
            activity.viewFlipper.setInAnimation(activity.getApplicationContext(), R.anim.fp_push_right_in);
            activity.viewFlipper.setOutAnimation(activity.getApplicationContext(), R.anim.fp_push_right_out);
            // A cancelled java.util.TimerTask cannot be scheduled again, so the old task is
            // cancelled and a new one is created and scheduled below.
            activity.slideTask.cancel();
            activity.viewFlipper.showPrevious();
            activity.slideTask = new BannerAutoScrollTask(activity);
            // Restarts auto-scroll with a 3000 ms delay and period, so the next automatic step
            // comes 3 s after the swipe rather than on the old schedule.
            activity.slideTimer.schedule(activity.slideTask, 3000, 3000);
            // Keeps the page indicator in step with the page the flipper now shows.
            FirstPageActivity.showPreviousBanner(activity);
        } else {
            activity.viewFlipper.setInAnimation(activity.getApplicationContext(), R.anim.fp_push_left_in);
            activity.viewFlipper.setOutAnimation(activity.getApplicationContext(), R.anim.fp_push_left_out);
            activity.slideTask.cancel();
            activity.viewFlipper.showNext();
            activity.slideTask = new BannerAutoScrollTask(activity);
            activity.slideTimer.schedule(activity.slideTask, 3000, 3000);
            FirstPageActivity.showNextBanner(activity);
        }
        return false;
    }
    
    @Override
    public final void onLongPress(final MotionEvent e) { }
    
    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }
    
    @Override
    public final void onShowPress(final MotionEvent e) { }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // currentIndex must be a valid index into bannerList, and tid must hold a number: the
        // callback stores "" for a missing tid, and Integer.valueOf throws NumberFormatException
        // on it.
        Map<String, String> map = (Map<String, String>) activity.bannerList.get(activity.currentIndex);
        int jumpId = Integer.valueOf(map.get("tid").toString());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Types 1, 4 and 5 fall through to the startActivity call at the end; types 2 and 3 start
        // with request code 100 and return early.
        switch (Integer.valueOf(map.get("ggtype").toString())) { // ggtype: 1 - Advert, 2 - Product, 3 - Category, 4 - Article, 5 - Article List
        case 1:
            intent.setClass(activity, SpreadActivity.class);
            bundle.putInt("advertId", jumpId);
            bundle.putString("advertName", map.get("title").toString());
            intent.putExtras(bundle);
            break;
        case 2:
            intent.setClass(activity, CommodityActivity.class);
            bundle.putInt("id", jumpId);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 100);
            return false;
        case 3:
            // finalcat 0 opens the multi-level category screen, 1 opens the content list with the
            // level, and any other value opens nothing.
            int finalcat = Integer.valueOf(map.get("finalcat").toString());
            if (finalcat == 0) { // has son
                intent.setClass(activity, MultipleCategoryActivity.class);
                intent.putExtra("catid", jumpId);
                intent.putExtra("categoryname", map.get("title").toString());
                activity.startActivityForResult(intent, 100);
            } else if (finalcat == 1) { // has no son
                intent.setClass(activity, CategoryContentActivity.class);
                intent.putExtra("id", jumpId);
                intent.putExtra("catlevel", Integer.valueOf(map.get("level").toString()));
                intent.putExtra("title", map.get("title").toString());
                activity.startActivityForResult(intent, 100);
            }
            return false;
        case 4:
            intent.setClass(activity, ArticleDetailActivity.class);
            // The article id is passed as a string, unlike the integer ids in the other cases.
            intent.putExtra("id", jumpId + "");
            intent.putExtra("titlename", map.get("title").toString());
            break;
        case 5:
            // All of articleshowtype, finalcat and level must parse as integers for this case to
            // open anything.
            int showtype = Integer.valueOf(map.get("articleshowtype").toString());
            int finalCat = Integer.valueOf(map.get("finalcat").toString());
            int clevel = Integer.valueOf(map.get("level").toString());
            String cid = map.get("tid").toString();
            String titlename = map.get("title").toString();
            intent.putExtra("showtype", showtype);
            intent.putExtra("clevel", clevel);
            intent.putExtra("titlename", titlename);
            intent.putExtra("cid", cid);
            // finalcat 1 opens the article list and 0 the article categories; for any other value
            // no class is set on the intent before it is started.
            if (finalCat == 1) {
                intent.setClass(activity, ArticlesListActivity.class);
            } else if (finalCat == 0) {
                intent.setClass(activity, ArticleCategoryActivity.class);
            }
            break;
        default:
            // An unknown ggtype opens no screen.
            return false;
        }
        // Only types 1, 4 and 5 reach this point.
        activity.startActivity(intent);
        return false;
    }
}
