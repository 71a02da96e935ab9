/*
 * Stand-in for the Umeng update SDK's UpdateResponse, which no registry serves. Written from
 * Fragment_About's listener, which receives it but reads nothing from it; the stand-in agent
 * never has an answer from a server, so it hands over null.
 */
package com.umeng.update;

public class UpdateResponse {
}
