package j.o.c.gif;

/**
 * One frame of a GIF as its header lists it (GifHeader.frames, frameInfo while it is read).
 */
public class GifFrame {
}
