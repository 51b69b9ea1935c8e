// Stand-in for Umeng social's MailShareContent: what is shared to a mail.
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {
}
