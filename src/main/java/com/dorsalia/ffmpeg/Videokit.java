/*
 * Loads the native videokit library once and shares one lazily created instance whose execute runs
 * an ffmpeg argument list natively.
 */
package com.dorsalia.ffmpeg;

public final class Videokit {

    private static Videokit instance = null;

    static{
        System.loadLibrary("videokit");
    }

    private Videokit(){}

    public static Videokit getInstance(){
        if (instance == null)
            instance = new Videokit();
        return instance;
    }

    private native boolean run(String[] cmd);


    public final boolean execute(String[] cmd){
        // cmd fills indices 1 onward: {"-y"} becomes {"ffmpeg","-y"}.
        String[] ffmpegCommand = new String[cmd.length+1];
        ffmpegCommand[0] = "ffmpeg";
        System.arraycopy(cmd, 0, ffmpegCommand, 1, cmd.length);

        return run(ffmpegCommand);
    }
}
