package com.minevan.videoboard;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.Collections;

//Async task for script running
class ScriptRunnerTask extends AsyncTask<Void, String, String> {

    private VideoButton controller = null;
    boolean cancelled = false;
    int elapsed = 0;
    double nearestTime = 100000;
    boolean running = false;
    int maxTime = 0;

    public ScriptRunnerTask(VideoButton controller) {
        this.controller = controller;
    }

    protected String doInBackground(Void... params) {
        try {
            running = true;
            elapsed = 0;
            maxTime = 0;
            // Collections.max throws on an empty scriptTimes list. The catch below then ends
            // the task with nothing played.
            maxTime = Collections.max(controller.scriptTimes);
            // TYPE5 resumes from achievedPosition. A position at or past maxTime starts again from
            // 0.
            if (controller.buttonType.equals("TYPE5") && controller.achievedPosition > 0) {
                elapsed = controller.achievedPosition;
                if (elapsed >= maxTime) {
                    elapsed = 0;
                }
            }
            //Goes through the list and fires each active sample
            for (int e = elapsed; e <= maxTime; e ++) {
                if (!cancelled) {
                    for (int i = 0; i < controller.scriptTimes.size(); i++) {
                        if (controller.scriptTimes.get(i) == elapsed) {
                            publishProgress(controller.scriptCommands.get(i));
                        }
                    }
                    //Wait up to 300 sec more while paused
                    if (MainActivity.paused) {
                        // t runs from 0 to 300, so a tick can wait up to 301 s. The wait ends
                        // early once MainActivity.paused is cleared, and 1 s more follows.
                        for (int t = 0; t <= 300; t++) {
                            if (MainActivity.paused) {
                                SystemClock.sleep(1000);
                            }
                            else {
                                break;
                            }
                        }
                    }
                    SystemClock.sleep(1000);
                    elapsed = elapsed + 1;
                    // Two values mean a time update, while one value is a command to handle (see
                    // onProgressUpdate).
                    publishProgress("time", String.valueOf(elapsed));
                }
                else {
                    running = false;
                      controller.isPlaying = false;
                    if (controller.buttonType.equals("TYPE5")) {
                        // The saved position is the tick count, as stopPlayback saves it and
                        // the next run reads it, so 7 ticks saves 7.
                        controller.achievedPosition = elapsed;
                    }
                    return null;
                }
            }

        }
        catch (Exception e) {

        }
        return null;
    }

    /**
     * This also runs after the early return on cancel, because that return ends doInBackground
     * normally.
     */
    protected void onPostExecute(String result) {
        try {
            //After script stops
            nearestTime = 100000;
            running = false;
            controller.isPlaying = false;
            if (controller.buttonType.equals("TYPE4")) {
                // A TYPE4 script that reached maxTime starts again instead of stopping.
                if (elapsed>= maxTime) {
                    //If it was run completely restart the run
                    controller.loadScript();
                    return;
                }
            }
            controller.pendingReplay = true;
            controller.stopPlayback();
            return;
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        //Execute each commands from script line
        try {
            // A single value is a script command passed to handleCommand. Otherwise values[1] is
            // the elapsed tick count shown.
            if (values.length == 1) {
                controller.handleCommand(values[0]);
            }
            else {
                //Update script position
                ((TextView) VideoButton.mainActivity.findViewById(R.id.tvscript)).setText("Script is running...  " + values[1]);
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onPreExecute() {
        // isPlaying is set on the UI thread before the background work starts.
        controller.isPlaying = true;
    }
}
