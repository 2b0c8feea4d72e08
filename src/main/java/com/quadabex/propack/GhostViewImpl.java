/*
 * Wraps a plain view as a ghost view: visibility changes go straight to that view, and attaching
 * does nothing. Static fields cache a reflective lookup of the platform GhostView class.
 * initGhostView tries that lookup once and marks it done whether or not the class is found, so a
 * missing class is not searched for again.
 */
package com.quadabex.propack;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class GhostViewImpl implements GhostViewApi {

    public final View view;

    public GhostViewImpl(@NonNull View view) {
        this.view = view;
    }

    @Override
    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    @Override
    public void attachGhost(ViewGroup parent, View ghost) { }

    public static Class<?> ghostViewClass;
    public static boolean ghostViewLoaded;
    public static Method addGhostMethod;
    public static boolean addGhostMethodFetched;
    public static Method removeGhostMethod;
    public static boolean removeGhostMethodFetched;

    public static void initGhostView() {
        if (!ghostViewLoaded) {
            try {
                ghostViewClass = Class.forName("android.view.GhostView");
            } catch (ClassNotFoundException e) {
                // Do nothing, GhostView is not supported
            }
            ghostViewLoaded = true;
        }
    }

}
