/*
 * Stand-in for the native library "videokit" (libvideokit.so) that Videokit loads. The original
 * linked ffmpeg into the app; it can't be had here, so this replacement runs Debian's ffmpeg as a
 * child process with the same arguments (argv[0] is already "ffmpeg") and returns true exactly when
 * ffmpeg exits with 0.
 *
 * Where Debian's ffmpeg 5.1 behaves differently from the older build that the project's commands
 * were written for, the call is adapted here:
 *  - "-nostdin" is added, so ffmpeg never waits on the terminal;
 *  - a command with "-filter_complex" gets "-tune zerolatency" before its output file: Debian's
 *    default video encoder (libx264) holds frames back, ffmpeg 5.1 then reads no other input for
 *    the graph, and a mix (amix duration=shortest) of the video's sound with another file ends
 *    after a few frames;
 *  - where that graph uses the concat filter, "-vsync vfr" is added as well: concat's output has no
 *    frame rate when its inputs' rates differ, and the mp4 muxer's constant-rate mode then
 *    duplicates frames without end.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <fcntl.h>
#include <sys/wait.h>
#include <errno.h>

JNIEXPORT jboolean JNICALL
Java_com_dorsalia_ffmpeg_Videokit_run(JNIEnv *env, jobject thiz, jobjectArray cmd)
{
    jsize n = (*env)->GetArrayLength(env, cmd);
    /* room for every argument, "-nostdin", "-tune zerolatency", "-vsync vfr" and the final NULL */
    char **argv = calloc((size_t) n + 7, sizeof(char *));
    int argc = 0;
    if (argv == NULL)
        return JNI_FALSE;
    argv[argc++] = strdup("ffmpeg");
    argv[argc++] = strdup("-nostdin");
    for (jsize i = 1; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, cmd, i);
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        argv[argc++] = strdup(c ? c : "");
        if (c)
            (*env)->ReleaseStringUTFChars(env, s, c);
    }
    for (int i = 0; i < argc - 1; i++) {
        if (strcmp(argv[i], "-filter_complex") == 0) {
            argv[argc + 1] = argv[argc - 1];
            argv[argc - 1] = strdup("-tune");
            argv[argc] = strdup("zerolatency");
            argc += 2;
            if (strstr(argv[i + 1], "concat") != NULL) {
                argv[argc + 1] = argv[argc - 1];
                argv[argc - 1] = strdup("-vsync");
                argv[argc] = strdup("vfr");
                argc += 2;
            }
            break;
        }
    }
    argv[argc] = NULL;

    int ok = 0;
    pid_t pid = fork();
    if (pid == 0) {
        int devnull = open("/dev/null", O_RDWR);
        if (devnull >= 0) {
            dup2(devnull, 0);
            dup2(devnull, 1);
        }
        execvp("ffmpeg", argv);
        _exit(127);
    } else if (pid > 0) {
        int status = 0;
        pid_t r;
        while ((r = waitpid(pid, &status, 0)) < 0 && errno == EINTR)
            ;
        ok = r == pid && WIFEXITED(status) && WEXITSTATUS(status) == 0;
    }
    for (int i = 0; i < argc; i++)
        free(argv[i]);
    free(argv);
    return ok ? JNI_TRUE : JNI_FALSE;
}
