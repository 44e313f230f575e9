// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: the new version's
// details. The stand-in never finds a new version, so none is ever made.
package com.umeng.update;

public class UpdateResponse {
}
