// Stand-in for the streaming kit's CameraBridge: the view of the open camera that RecordClient hands
// out (getCameraBridge); the stand-in camera device implements it. No caller uses a member of it.
package com.ralviria.recordlib.service.util;

public interface CameraBridge {
}
