// Stand-in for the RongCloud IM SDK's Group model: the group info a GroupInfoProvider answers
// with. The app has no groups and always answers null, so it carries nothing.
package io.rong.imlib.model;

public class Group {
}
