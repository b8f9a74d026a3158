/*
 * Stand-in for libAutoQ3Dlib, the app's native CAD engine and renderer, whose source is not
 * among these files. It is not that engine: it draws nothing and holds no drawing (no entities,
 * no selection, no grips). It keeps the values the Java hands it and gives them back, answers
 * commands with the status texts that CADRenderer reads, and reads and writes files only as far
 * as the Java needs to run: empty STL, OBJ and DXF drawings, and a plain text 3DQ form of its own
 * that holds the texture list.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FN(name) JNICALL Java_pkg_AutoQ3D_CADRenderer_native_1##name
#define MAXTEX 200
#define MAGIC3DQ "AutoQ3D stand-in 3DQ"

static int snap_mode, ortho, grips, rotate_view, show_triangles = 1, show_lines = 1;
static float valuesf[16];
static jboolean view_mode;
static int loading, current_color, selection_color;

/* viewport settings, as VportSetup falls back to */
static int grid_color = 0x7f7f7f, bg_color, render_mode, lighting, show_links, show_normals, show_ucs;
static float znear = -1000, zfar = 1000, normal_size = 0.2f;

/* the last 3DQ's textures; after an insert, each one's index in the merged list */
static char tex_names[MAXTEX][256];
static int tex_index[MAXTEX], tex_count, tex_inserted;

static void set_text(JNIEnv *env, jobject self, const char *field, const char *text)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), field, "Ljava/lang/String;");
    (*env)->SetObjectField(env, self, id, (*env)->NewStringUTF(env, text));
}

/* Reads the stand-in's 3DQ form into tex_names; returns 0 for a file not in it. */
static int read3dq(JNIEnv *env, jstring jname)
{
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    FILE *f = fopen(name, "r");
    char line[256];
    int n = 0, ok = 0;
    (*env)->ReleaseStringUTFChars(env, jname, name);
    if (!f) return 0;
    if (fgets(line, sizeof line, f) && strncmp(line, MAGIC3DQ, strlen(MAGIC3DQ)) == 0
        && fscanf(f, "%d\n", &n) == 1 && n >= 0 && n <= MAXTEX) {
        for (tex_count = 0; tex_count < n && fgets(tex_names[tex_count], 256, f); tex_count++)
            tex_names[tex_count][strcspn(tex_names[tex_count], "\n")] = 0;
        ok = tex_count == n;
    }
    fclose(f);
    if (!ok) tex_count = 0;
    return ok;
}

static int readable(JNIEnv *env, jstring jname)
{
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    FILE *f = fopen(name, "rb");
    int ok = f && fgetc(f) != EOF;
    if (f) fclose(f);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return ok;
}

static FILE *create(JNIEnv *env, jstring jname)
{
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    FILE *f = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return f;
}

static int write_text(JNIEnv *env, jstring jname, const char *text)
{
    FILE *f = create(env, jname);
    if (!f) return 0;
    fputs(text, f);
    return fclose(f) == 0;
}

/* Copies length bytes at offset of an asset's descriptor to out. */
static int copy_asset(JNIEnv *env, jobject fdobj, jlong offset, jlong length, FILE *out)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fdobj), "fd", "I");
    int fd = (*env)->GetIntField(env, fdobj, id);
    char buf[4096];
    while (length > 0) {
        ssize_t n = pread(fd, buf, length < (jlong)sizeof buf ? (size_t)length : sizeof buf, offset);
        if (n <= 0 || fwrite(buf, 1, n, out) != (size_t)n) return 0;
        offset += n;
        length -= n;
    }
    return 1;
}

JNIEXPORT void FN(SetValue)(JNIEnv *env, jclass c, jint value, jint type)
{
    switch (type) {
    case 0: snap_mode = value; break;
    case 1: ortho = !ortho; break;
    case 2: grips = value; break;
    case 4: rotate_view = value; break;
    }
}

JNIEXPORT jint FN(GetValue)(JNIEnv *env, jclass c, jint type)
{
    switch (type) {
    case 0: return snap_mode;
    case 1: return ortho;
    case 2: return grips;
    case 3: return show_triangles;
    case 4: return show_lines;
    case 6: return rotate_view;
    }
    return 0;
}

JNIEXPORT void FN(SetValuef)(JNIEnv *env, jclass c, jfloat value, jint type)
{
    if (type >= 0 && type < 16) valuesf[type] = value;
}

JNIEXPORT jfloat FN(GetValuef)(JNIEnv *env, jclass c, jint type)
{
    return type >= 0 && type < 16 ? valuesf[type] : 0;
}

JNIEXPORT void FN(setViewMode)(JNIEnv *env, jclass c, jboolean value) { view_mode = value; }
JNIEXPORT jboolean FN(getViewMode)(JNIEnv *env, jclass c) { return view_mode; }
JNIEXPORT void FN(SetLoading)(JNIEnv *env, jclass c, jint value) { loading = value; }
JNIEXPORT void FN(SetCurrentColor)(JNIEnv *env, jclass c, jint color) { current_color = color; }
JNIEXPORT jint FN(setColortoSelection)(JNIEnv *env, jclass c, jint color) { selection_color = color; return 0; }

JNIEXPORT jint FN(setProperties)(JNIEnv *env, jclass c, jobject self, jintArray jint_, jfloatArray jfl, jdoubleArray jdb, jstring txt)
{
    jint in[9];
    jfloat fl[3];
    (*env)->GetIntArrayRegion(env, jint_, 0, 1, in);
    if (in[0] != 6) return 0;
    (*env)->GetIntArrayRegion(env, jint_, 0, 9, in);
    (*env)->GetFloatArrayRegion(env, jfl, 0, 3, fl);
    grid_color = in[1];
    if (in[8] & 1) bg_color = in[2];
    render_mode = in[3]; lighting = in[4]; show_links = in[5]; show_normals = in[6]; show_ucs = in[7];
    znear = fl[0]; zfar = fl[1]; normal_size = fl[2];
    return 1;
}

JNIEXPORT jint FN(getProperties)(JNIEnv *env, jclass c, jobject self, jintArray jint_, jfloatArray jfl, jdoubleArray jdb)
{
    jint in[6];
    jfloat fl[9] = { (grid_color >> 16 & 255) / 255.0f, (grid_color >> 8 & 255) / 255.0f, (grid_color & 255) / 255.0f,
                     normal_size, znear, zfar,
                     (bg_color >> 16 & 255) / 255.0f, (bg_color >> 8 & 255) / 255.0f, (bg_color & 255) / 255.0f };
    (*env)->GetIntArrayRegion(env, jint_, 0, 1, in);
    if (in[0] != 2048) return 0;
    in[1] = render_mode; in[2] = lighting; in[3] = show_links; in[4] = show_normals; in[5] = show_ucs;
    (*env)->SetIntArrayRegion(env, jint_, 1, 5, in + 1);
    (*env)->SetFloatArrayRegion(env, jfl, 0, 9, fl);
    return 1;
}

/* Every command shows what was sent and "Command:"; the options stay until the command ends. */
static void command(JNIEnv *env, jobject self, jstring jstr, int mode)
{
    const char *str = (*env)->GetStringUTFChars(env, jstr, NULL);
    const char *opt = "";
    if (strcmp(str, "str") == 0) show_triangles = !show_triangles;
    else if (strcmp(str, "sln") == 0) show_lines = !show_lines;
    else if (mode == 0 && strcmp(str, "text") == 0) opt = "TEXT_INPUT:Text";
    else if (mode == 0 && *str && strcmp(str, "**Cancel**") != 0) opt = ">>Value/<Skip>";
    set_text(env, self, "SHist", str);
    set_text(env, self, "SCmd", "Command:");
    set_text(env, self, "SOpt", opt);
    (*env)->ReleaseStringUTFChars(env, jstr, str);
}

JNIEXPORT void FN(processcmd)(JNIEnv *env, jclass c, jobject self, jstring str) { command(env, self, str, 0); }
JNIEXPORT void FN(processcmdvalue)(JNIEnv *env, jclass c, jobject self, jstring str) { command(env, self, str, 1); }
JNIEXPORT void FN(processcmdtext)(JNIEnv *env, jclass c, jobject self, jstring str) { command(env, self, str, 2); }

JNIEXPORT jint FN(onTouchEvent)(JNIEnv *env, jclass c, jobject self, jint act, jint flag, jfloatArray jcur)
{
    jfloat cur[2];
    char text[64];
    (*env)->GetFloatArrayRegion(env, jcur, 0, 2, cur);
    snprintf(text, sizeof text, "X%.1f,Y%.1f,Z0.0", cur[0], cur[1]);
    set_text(env, self, "SCoord", text);
    return 1;
}

JNIEXPORT jint FN(Savestl)(JNIEnv *env, jclass c, jobject self, jstring name)
{
    return write_text(env, name, "solid AutoQ3D\nendsolid AutoQ3D\n");
}

JNIEXPORT jint FN(Saveobj)(JNIEnv *env, jclass c, jobject self, jstring name)
{
    return write_text(env, name, "# AutoQ3D\n");
}

JNIEXPORT jint FN(Savedxf)(JNIEnv *env, jclass c, jobject minfd, jlong minoff, jlong minlen,
                           jobject finfd, jlong finoff, jlong finlen, jstring name)
{
    FILE *f = create(env, name);
    int ok;
    if (!f) return 0;
    ok = copy_asset(env, minfd, minoff, minlen, f) && copy_asset(env, finfd, finoff, finlen, f);
    return (fclose(f) == 0) && ok;
}

/* Tex is the list as the Java writes it: "a.png, b.png". */
JNIEXPORT jint FN(Save3dq)(JNIEnv *env, jclass c, jobject self, jstring name, jstring jtex, jint size)
{
    const char *tex = (*env)->GetStringUTFChars(env, jtex, NULL);
    FILE *f = create(env, name);
    const char *p = tex;
    int i, ok = f != NULL;
    if (f) {
        fprintf(f, "%s\n%d\n", MAGIC3DQ, size);
        for (i = 0; i < size; i++) {
            const char *end = strstr(p, ", ");
            int len = end ? (int)(end - p) : (int)strlen(p);
            fprintf(f, "%.*s\n", len, p);
            p = end ? end + 2 : p + len;
        }
        ok = fclose(f) == 0;
    }
    (*env)->ReleaseStringUTFChars(env, jtex, tex);
    return ok;
}

JNIEXPORT jint FN(Load3dq)(JNIEnv *env, jclass c, jstring name)
{
    tex_inserted = 0;
    return read3dq(env, name);
}

/* The handed textures come as "/name/index/" pairs; each texture of the file gets the index of
   the same name there, or the next free one. */
JNIEXPORT jint FN(Insert3dq)(JNIEnv *env, jclass c, jstring name, jstring jtex, jint size)
{
    const char *tex;
    int i, next = size;
    if (!read3dq(env, name)) return 0;
    tex_inserted = size > 0;
    tex = (*env)->GetStringUTFChars(env, jtex, NULL);
    for (i = 0; i < tex_count; i++) {
        char key[260];
        const char *at;
        snprintf(key, sizeof key, "/%s/", tex_names[i]);
        at = strstr(tex, key);
        tex_index[i] = at ? atoi(at + strlen(key)) : next++;
    }
    (*env)->ReleaseStringUTFChars(env, jtex, tex);
    return 1;
}

JNIEXPORT jint FN(Loadstl)(JNIEnv *env, jclass c, jstring name, jint insert) { return readable(env, name); }
JNIEXPORT jint FN(Loadobj)(JNIEnv *env, jclass c, jstring name, jstring dir) { return readable(env, name); }
JNIEXPORT jint FN(Loaddxf)(JNIEnv *env, jclass c, jstring name, jint insert) { return readable(env, name); }

/* "/a/b" after an open, "/a/0/b/1" after an insert that was handed textures. */
JNIEXPORT jint FN(GetSGText)(JNIEnv *env, jclass c, jobject self)
{
    char text[MAXTEX * 270] = "";
    int i;
    for (i = 0; i < tex_count; i++) {
        size_t len = strlen(text);
        if (tex_inserted) snprintf(text + len, sizeof text - len, "/%s/%d", tex_names[i], tex_index[i]);
        else snprintf(text + len, sizeof text - len, "/%s", tex_names[i]);
    }
    set_text(env, self, "SGText", text);
    return 0;
}

JNIEXPORT void FN(NewFile)(JNIEnv *env, jclass c) { tex_count = 0; }

JNIEXPORT void FN(ZoomAll)(JNIEnv *env, jclass c) {}
JNIEXPORT void FN(ProcessViewMenu)(JNIEnv *env, jclass c, jint option1, jint option2) {}
JNIEXPORT jint FN(Init)(JNIEnv *env, jclass c, jobject self) { return 0; }
JNIEXPORT jint FN(onSurfaceChanged)(JNIEnv *env, jclass c, jint width, jint height) { return 0; }
JNIEXPORT jint FN(onDrawFrame)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT void FN(InitTextures)(JNIEnv *env, jclass c, jintArray textures) {}
JNIEXPORT jint FN(DeleteTextures)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT void FN(Destroy)(JNIEnv *env, jclass c) {}
JNIEXPORT jint FN(LoadFont)(JNIEnv *env, jclass c, jobject fd, jlong offset) { return 0; }
JNIEXPORT jint FN(LoadCamera)(JNIEnv *env, jclass c, jobject fd, jlong offset) { return 0; }
