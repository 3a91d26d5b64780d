/*
 * Turns touch gestures, D-pad keys and accelerometer tilts into Direction moves and action events,
 * and passes each one to every registered MoveListener. Touch can be read two ways.
 * onTouchEventScreenAligned maps a drag to the screen axes, can emit several moves during one long
 * drag, and counts taps to detect a double tap. onTouchEvent instead rotates the classification
 * using the camera azimuth and phase from CameraManager, and emits at most one move per press.
 * Both touch paths share the static barrier threshold, which setScreenSensitivity sets. Listeners
 * are called synchronously on the thread that delivered the input.
 */
package com.lorderen.amtalee.block;

import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MovePublisher implements View.OnKeyListener, SensorEventListener {
    /**
     * addListener skips a listener that is already present, so each listener is called once per
     * published event.
     */
    private ArrayList<MoveListener> listeners = new ArrayList<MoveListener>();

    private float mPreviousX;
    private float mPreviousY;
    private float mDownX;
    private float mDownY;

    private int mTapCounter;
    private long mTapTime;
    /**
     * Touch distance, in pixels, that a gesture must exceed. It is static, so every instance
     * shares it, and it is 20 until setScreenSensitivity is called.
     */
    public static int barrier = 20;

    float x;
    float y;
    float dx;
    float dy;
    /**
     * Tilt latches: once an axis fires a move, it must come back inside the range -1 to 1 before
     * it can fire again.
     */
    boolean xCentered = true;
    boolean yCentered = true;
    SensorManager sensorManager;
    Direction direction;

    private PointF mDownPoint = new PointF();
    private PointF mUpPoint   = new PointF();
    private PointF mLastUsed  = new PointF();

    /**
     * In onTouchEvent this is true only from ACTION_DOWN until ACTION_UP or the first published
     * move, whichever comes first.
     */
    private boolean canProcess = false;

    public void addListener(MoveListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(MoveListener listener) {
        listeners.remove(listener);
    }

    private void publish(Direction direction) {
        for (MoveListener listener : listeners) {
            listener.onMove(direction);
        }
    }

    public void publishAction() {
        for (MoveListener listener : listeners) {
            listener.onAction();
        }
    }

    public static void setScreenSensitivity(int sens) {
        // Higher sensitivity gives a smaller threshold. For example, sens 100 gives 30, sens 50
        // gives 130, and sens 0 gives 230.
        barrier = (100 - sens) * 2 + 30;
    }

    public boolean onTouchEventScreenAligned(MotionEvent event) {
        x = event.getX();
        y = event.getY();

        // Reset on every event so that only a move detected in this event gets published.
        direction = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPoint.set(event.getX(), event.getY());
                // mLastUsed is the point that drag distances are measured from. It moves each time
                // a direction is emitted, unlike mDownPoint.
                mLastUsed.set(event.getX(), event.getY());
                direction = null;
                break;
            case MotionEvent.ACTION_UP:
                mUpPoint.set(event.getX(), event.getY());
                float ddx = mUpPoint.x - mDownPoint.x;
                float ddy = mUpPoint.y - mDownPoint.y;
                // A release more than barrier away from the press on either axis counts as a drag,
                // so the tap sequence starts over.
                if (Math.abs(ddx) > barrier || Math.abs(ddy) > barrier) {
                    tapReset();
                    break;
                }
                // The first tap stores its time. A second tap within 300 ms publishes an action
                // and resets the count. A slower second tap restarts the timing, as if it were a
                // new first tap.
                if (mTapCounter == 0) {
                    tapIncrement();
                }
                else {
                    if (tapPeriod() < 300) {
                        publishAction();
                        tapReset();
                    }
                    else {
                        tapIncrement();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dx = x - mLastUsed.x;
                dy = y - mLastUsed.y;

                // Only the dominant axis is tested. With barrier 20, dx=25 and dy=-10 give RIGHT,
                // while dx=15 and dy=12 give nothing. Screen y grows downward, so a positive dy
                // means DOWN.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) > barrier) {
                        if (dx > 0)
                            direction = Direction.RIGHT;
                        else
                            direction = Direction.LEFT;
                    }
                } else {
                    if (Math.abs(dy) > barrier) {
                        if (dy > 0)
                            direction = Direction.DOWN;
                        else
                            direction = Direction.UP;
                    }
                }

                if (direction != null) {
                    // Re-anchoring after each emitted move lets one long drag produce a move for
                    // every barrier-length stretch.
                    mLastUsed.set(x, y);
                }
                break;
        }

        mPreviousX = x;
        mPreviousY = y;

        if (direction != null) {
            publish(direction);
        }

        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        CameraManager.getInstance();
        // Builds screen vectors for the board's two axes from the camera azimuth, with the
        // vertical part scaled by the sine of the phase. For example, at azimuth 0 and phase 90,
        // xangle is -90 and yangle is 0, so a rightward swipe (angle 0) comes out as UP.
        double xx = Math.cos(Math.toRadians(-CameraManager.getAzimuth() - 90));
        double xy = Math.sin(Math.toRadians(-CameraManager.getAzimuth() - 90)) * Math.sin(Math.toRadians(CameraManager.getPhase()));
        double yx = Math.cos(Math.toRadians(-CameraManager.getAzimuth()));
        double yy = Math.sin(Math.toRadians(-CameraManager.getAzimuth())) * Math.sin(Math.toRadians(CameraManager.getPhase()));

        float xangle = (float) Math.toDegrees(Math.atan2(xy, xx));
        float yangle = (float) Math.toDegrees(Math.atan2(yy, yx));

        direction = null;

        x = event.getX();
        y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPoint.set(event.getX(), event.getY());
                mLastUsed.set(event.getX(), event.getY());
                direction = null;
                canProcess = true;
                break;
            case MotionEvent.ACTION_UP:
                canProcess = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canProcess) break;
                dx = x - mDownPoint.x;
                // y is inverted so that an upward swipe is positive, which matches atan2's
                // counterclockwise angles.
                dy = mDownPoint.y - y;
                // Uses the summed axis distance from the press point, not from mLastUsed.
                if (Math.abs(dx) + Math.abs(dy) > barrier) {
                    float mangle = (float)Math.toDegrees(Math.atan2(dy, dx));
                    // The 360 terms cover wrap-around when the two angles lie on opposite sides
                    // of ±180, either way round. The four comparisons pick the nearest of x, y, -y
                    // and -x, starting from RIGHT.
                    float delta = Math.min(Math.abs(mangle - xangle), 360 - Math.abs(mangle - xangle));
                    direction = Direction.RIGHT;
                    if (Math.min(Math.abs(mangle - yangle), 360 - Math.abs(mangle - yangle)) < delta) {
                        delta = Math.min(Math.abs(mangle - yangle), 360 - Math.abs(mangle - yangle));
                        direction = Direction.UP;
                    }
                    if (Math.min(Math.abs(mangle - yangle - 180), Math.abs(360 + mangle - yangle - 180)) < delta) {
                        delta = Math.min(Math.abs(mangle - yangle - 180), Math.abs(360 + mangle - yangle - 180));
                        direction = Direction.DOWN;
                    }
                    if (Math.min(Math.abs(mangle - xangle - 180), Math.abs(360 + mangle - xangle - 180)) < delta) {
                        delta = Math.min(Math.abs(mangle - xangle - 180), Math.abs(360 + mangle - xangle - 180));
                        direction = Direction.LEFT;
                    }
                }
                if (direction != null) {
                    publish(direction);
                    // Stops further processing until the next ACTION_DOWN, so one swipe yields one
                    // move.
                    canProcess = false;
                }
                break;
        }

        return true;
    }

    /**
     * Acts only on ACTION_DOWN, so Android key repeats while a key is held emit repeated moves. It
     * returns true even for keys it ignores.
     */
    public boolean onKey (View v, int keyCode, KeyEvent event) {
        Direction direction = null;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = Direction.LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direction = Direction.RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = Direction.DOWN;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = Direction.UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    publishAction();
                    break;
            }
        }

        if (direction != null) {
            publish(direction);
        }

        return true;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public void onSensorChanged(SensorEvent event) {
        Direction direction = null;
        // The lock covers the tilt latches and the x/y fields. publish runs only after the lock is
        // released.
        synchronized (this) {
            Sensor sensor = event.sensor;
            // This local x shadows the field, but y is the field itself. For any sensor other than
            // the accelerometer, x stays 0, which counts as centred, while y keeps its last
            // reading.
            float x = 0;

            switch (sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    x = event.values[0];
                    y = event.values[1];
                    break;
            }

            // Hysteresis: an axis must go past ±3 to fire and return inside ±1 to re-arm. For
            // example, x readings of 0.5 then 3.5 give LEFT, a following 2.0 gives nothing, and
            // 0.2 re-arms the axis.
            if (x > -1 && x < 1) {
                xCentered = true;
            }

            if (x < -3 && xCentered) {
                xCentered = false;
                this.x = x;
                direction = Direction.RIGHT;
            }

            if (x > 3 && xCentered) {
                xCentered = false;
                this.x = x;
                direction = Direction.LEFT;
            }

            if (y > -1 && y < 1) {
                yCentered = true;
            }

            // The y checks run after the x checks. If both axes fire on the same reading, the y
            // direction overwrites the x one, so only one move is published.
            if (y < -3 && yCentered) {
                yCentered = false;
                this.y = y;
                direction = Direction.DOWN;
            }

            if (y > 3 && yCentered) {
                yCentered = false;
                this.y = y;
                direction = Direction.UP;
            }
        }

        if (direction != null) {
            publish(direction);
        }
    }

    private void tapIncrement() {
        mTapTime = SystemClock.uptimeMillis();
        mTapCounter++;
    }

    private void tapReset() {
        mTapCounter = 0;
    }

    /**
     * Milliseconds since the last counted tap. uptimeMillis is not affected by wall-clock changes.
     */
    private long tapPeriod() {
        return SystemClock.uptimeMillis() - mTapTime;
    }
}
