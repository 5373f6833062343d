/*
 * Holds one list row's display values as strings plus an int read flag.
 */
package com.cn.melnevel.bean;

public class SectionListItem{
		public String range;
		public String starttime;
		public String ridetime;
		
		public int hasread;
		public String laction;
		public String section;

		/**
		 * The parameter order differs from the field order: hasread comes first, so callers must
		 * pass it before range.
		 */
		public SectionListItem(int hasread,String range, String starttime, String ridetime,String laction, String section) {
			this.range = range;
			this.starttime = starttime;
			this.ridetime = ridetime;
			
			this.hasread = hasread;
			this.laction =laction;
			this.section = section;
		}

	}
