/*
 * Calls the View methods transformMatrixToLocal, transformMatrixToGlobal and setAnimationMatrix
 * through reflection. Each method looks up its target once and caches the Method in a static
 * field. A matching Checked flag records that the lookup was tried, so a method that is missing is
 * not searched for again. When no Method was found, the call does nothing.
 */
package com.quadabex.propack;

import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveViewMatrix extends ViewUtilsBase {

  public static Method transformMatrixToLocalMethod;
  /**
   * Set to true after the first lookup, whether or not it found the method; it is never reset.
   */
  public static boolean transformMatrixToLocalChecked;

  public static Method transformMatrixToGlobalMethod;
  public static boolean transformMatrixToGlobalChecked;

  public static boolean setAnimationMatrixChecked;
  public static Method setAnimationMatrixMethod;

  @Override
  public void transformMatrixToLocal(@NonNull View view, @NonNull Matrix inverse) {
    // The lookup is guarded only by this unsynchronized flag, so threads calling at the same
    // moment may each run it.
    if (!transformMatrixToLocalChecked) {
      try {
        transformMatrixToLocalMethod = View.class.getDeclaredMethod("transformMatrixToLocal",
            Matrix.class);
        transformMatrixToLocalMethod.setAccessible(true);
      } catch (NoSuchMethodException e) {
        // Method not available; the matrix is left unchanged.
      }
      transformMatrixToLocalChecked = true;
    }
    if (transformMatrixToLocalMethod != null) {
      try {
        // The View method returns nothing; its result is written into the passed matrix in place.
        transformMatrixToLocalMethod.invoke(view, inverse);
      } catch (IllegalAccessException e) {
        // Failed to invoke, will just use the given matrix.
      } catch (InvocationTargetException e) {
        // An InvocationTargetException means the View method itself threw. Its cause is rethrown
        // wrapped in a RuntimeException, so the caller sees the original error.
        throw new RuntimeException(e.getCause());
      }
    }
  }

  @Override
  public void setAnimationMatrix(@NonNull View view, Matrix animationMatrix) {
    // Follows the same lookup-once pattern as transformMatrixToLocal, with its own flag and cached
    // Method.
    if (!setAnimationMatrixChecked) {
      try {
        setAnimationMatrixMethod = View.class.getDeclaredMethod(
          "setAnimationMatrix", Matrix.class);
        setAnimationMatrixMethod.setAccessible(true);
      } catch (NoSuchMethodException e) {
        // Failed to retrieve setAnimationMatrix(Matrix) method
      }
      setAnimationMatrixChecked = true;
    }
    if (setAnimationMatrixMethod != null) {
      try {
        // A null animationMatrix is passed to the View method unchanged.
        setAnimationMatrixMethod.invoke(view, animationMatrix);
      } catch (InvocationTargetException e) {
        // Failed to invoke, will just use the given matrix
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e.getCause());
      }
    }
  }

  @Override
  public void transformMatrixToGlobal(@NonNull View view, @NonNull Matrix inverse) {
    // Looked up and cached on its own, independent of the local-transform lookup.
    if (!transformMatrixToGlobalChecked) {
      try {
        transformMatrixToGlobalMethod = View.class.getDeclaredMethod("transformMatrixToGlobal",
            Matrix.class);
        transformMatrixToGlobalMethod.setAccessible(true);
      } catch (NoSuchMethodException e) {
        // Method not available; the matrix is left unchanged.
      }
      transformMatrixToGlobalChecked = true;
    }
    if (transformMatrixToGlobalMethod != null) {
      try {
        // The matrix is updated in place, just as in transformMatrixToLocal.
        transformMatrixToGlobalMethod.invoke(view, inverse);
      } catch (IllegalAccessException e) {
        // Failed to invoke, will just use the given matrix.
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e.getCause());
      }
    }
  }
}
