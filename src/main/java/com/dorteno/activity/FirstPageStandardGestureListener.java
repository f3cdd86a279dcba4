/*
 * Handles gestures on the standard first page's banner flipper. A fling slides one page in the
 * swipe direction, replaces the cancelled auto-scroll task with a fresh one on the same timer and
 * moves the page indicator. A single tap opens the screen for the banner at currentPage, chosen by
 * its ggtype. The remaining callbacks return false without acting.
 */
package com.dorteno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorteno.hbms59.R;

import java.util.Map;

final class FirstPageStandardGestureListener implements GestureDetector.OnGestureListener {
    
    final FirstPageActivityStandard activity;
    
    FirstPageStandardGestureListener(final FirstPageActivityStandard activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onDown(final MotionEvent e) {
        return false;
    }
    
    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        // Positive velocity means a swipe to the right, which shows the previous page; anything
        // else shows the next one.
        if (velocityX > 0) {
            activity.flipper.setInAnimation(activity.getApplicationContext(), R.anim.fp_push_right_in);
            activity.flipper.setOutAnimation(activity.getApplicationContext(), R.anim.fp_push_right_out);
            // The old task is cancelled first so that the automatic flip and the swipe do not both
            // advance the banner.
            activity.autoTask.cancel();
            activity.flipper.showPrevious();
            // A new inner-class task is needed because a cancelled TimerTask cannot be scheduled
            // again.
            activity.autoTask = activity.new StandardBannerAutoScrollTask();
            // A 3000 ms delay and period, so the auto-flip resumes 3 s after the swipe.
            activity.autoTimer.schedule(activity.autoTask, 3000, 3000);
            activity.showPreviousPage();
        } else {
            activity.flipper.setInAnimation(activity.getApplicationContext(), R.anim.fp_push_left_in);
            activity.flipper.setOutAnimation(activity.getApplicationContext(), R.anim.fp_push_left_out);
            activity.autoTask.cancel();
            activity.flipper.showNext();
            activity.autoTask = activity.new StandardBannerAutoScrollTask();
            activity.autoTimer.schedule(activity.autoTask, 3000, 3000);
            activity.showNextPage();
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
        // currentPage must be a valid index into bannerList, and tid must hold digits; an empty
        // tid makes Integer.valueOf throw NumberFormatException.
        Map<String, String> map = (Map<String, String>) activity.bannerList.get(activity.currentPage);
        int jumpId = Integer.valueOf(map.get("tid").toString());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Types 1, 4 and 5 break to the shared startActivity call; types 2 and 3 start for a
        // result with code 100 and return early.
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
            // Here a category banner always opens the content list with only its id and title,
            // without checking finalcat or passing a level.
            intent.setClass(activity, CategoryContentActivity.class);
            intent.putExtra("id", jumpId);
            intent.putExtra("title", map.get("title").toString());
            activity.startActivityForResult(intent, 100);
            return false;
        case 4:
            intent.setClass(activity, ArticleDetailActivity.class);
            intent.putExtra("id", jumpId + "");
            intent.putExtra("titlename", map.get("title").toString());
            break;
        case 5:
            int showtype = Integer.valueOf(map.get("articleshowtype").toString());
            int finalCat = Integer.valueOf(map.get("finalcat").toString());
            // Reads catlevel, the key under which FirstPageStandardDataCallback stores the level.
            int clevel = Integer.valueOf(map.get("catlevel").toString());
            String cid = map.get("tid").toString();
            String titlename = map.get("title").toString();
            intent.putExtra("showtype", showtype);
            intent.putExtra("clevel", clevel);
            intent.putExtra("titlename", titlename);
            intent.putExtra("cid", cid);
            // finalcat 1 opens the article list and 0 the article categories; other values leave
            // the intent without a class.
            if (finalCat == 1) {
                intent.setClass(activity, ArticlesListActivity.class);
            } else if (finalCat == 0) {
                intent.setClass(activity, ArticleCategoryActivity.class);
            }
            break;
        default:
            // Unknown types open nothing.
            return false;
        }
        activity.startActivity(intent);
        return false;
    }
        
}
