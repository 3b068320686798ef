/*
 * Drives which call-progress fragment fills a container. showOutgoing, showDisconnecting and
 * showPasscode request states 1, 3 and 4, and hideFragment requests 2. changeFragment then builds
 * the matching fragment and replaces the container's content with it. suspend and resume let
 * callers record a state while fragment changes should wait, and resume applies the last one
 * recorded. The outgoing arguments and the toast message must be stored before their state is set,
 * and the public show methods do it in that order.
 */
package frtc.sdk.ui.call;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import frtc.sdk.R;
import frtc.sdk.log.Log;

public class CallStateManager {
    private Bundle arguments;
    private ViewGroup container;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Counts the passcode fragments built so far and is passed to each new one as request_count,
     * so the first gets 0 and the next 1.
     */
    private int passcodeRequests;
    /**
     * Pending state: 1 outgoing, 2 hidden, 3 disconnecting, 4 passcode. -1 means nothing is
     * pending, and state returns to -1 whenever a fragment is committed.
     */
    private int state = -1;
    private boolean suspended;
    private String toastMessage;

    public CallStateManager(ViewGroup container2, FragmentManager fragmentManager2) {
        container = container2;
        fragmentManager = fragmentManager2;
        passcodeRequests = 0;
    }

    private void setState(int state2) {
        // While suspended only the requested state is remembered; resume() applies it.
        if (suspended) {
            state = state2;
        } else if (state != state2) {
            state = state2;
            changeFragment();
        }
    }

    private void changeFragment() {
        Fragment fragment = null;
        Log.d("CallStateManager", "changeFragment:" + currentFragment);
        // Made visible first; case 2 then hides it again through removeFragment.
        setContainerVisible(true);
        switch (state) {
            case 1:
                fragment = new CallOutgoingFragment();
                fragment.setArguments(arguments);
                break;
            case 2:
                removeFragment();
                break;
            case 3:
                DisconnectingFragment fragment2 = new DisconnectingFragment();
                fragment = fragment2;
                Bundle b = new Bundle();
                b.putString("toast_msg", toastMessage);
                fragment2.setArguments(b);
                break;
            case 4:
                MeetingPasscodeFragment fragment3 = new MeetingPasscodeFragment();
                Bundle b2 = new Bundle();
                b2.putInt("request_count", passcodeRequests);
                fragment3.setArguments(b2);
                passcodeRequests++;
                fragment = fragment3;
                break;
        }
        // Case 2 and an unset state create no fragment, so state is left as it was.
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.setTransition(4099);
            // commitAllowingStateLoss doesn't throw after the activity has saved its state, at the
            // cost of losing this change if that saved state is restored.
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = fragment;
            // Reset so asking for the same screen again builds a new fragment; for example, two
            // showPasscode calls produce request counts 0 and 1.
            state = -1;
        }
    }

    public void showOutgoing(Bundle args) {
        setArguments(args);
        setState(1);
    }

    public void suspend() {
        suspended = true;
    }

    /**
     * Example: suspend(), then showPasscode() only records 4, and resume() builds the passcode
     * fragment. With nothing recorded, resume only makes the container visible.
     */
    public void resume() {
        suspended = false;
        changeFragment();
    }

    public void hideFragment() {
        setState(2);
    }

    public void showPasscode() {
        setState(4);
    }

    public Fragment getFragment() {
        return currentFragment;
    }

    public void showDisconnecting(String toastMsg) {
        toastMessage = toastMsg;
        setState(3);
    }

    public void removeFragment() {
        // While suspended, or with no current fragment, the fragment stays in place but the
        // container is still hidden.
        if (!(currentFragment == null || suspended)) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(currentFragment);
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = null;
        }
        setContainerVisible(false);
    }

    private void setContainerVisible(boolean visible) {
        // Hidden as INVISIBLE, so the container keeps its layout space.
        container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }
}
