// Stand-in for the NuWa attribution SDK (com.zy.nuwa; no registry serves it).
// The ad platform NuWa reports to; each implementation carries that platform's app settings.
package com.zy.nuwa.ab.stattype;

public interface IStatType {
}
