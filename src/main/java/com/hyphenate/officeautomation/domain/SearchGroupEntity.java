package com.hyphenate.officeautomation.domain;

/** A chat group among the global search's hits (Gson). */
public class SearchGroupEntity {
}
