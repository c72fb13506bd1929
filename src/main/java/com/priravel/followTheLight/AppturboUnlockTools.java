/*
 * Grants the paid tier when a particular promotional package is installed on the device.
 * tryToUnlock scans the installed packages, and on a match it asks the owning MainActivity to
 * remove ads, then shows a long toast in one of the stored languages. The language is read once,
 * in the constructor, so the message follows the device language at construction time rather than
 * at unlock time.
 */
package com.priravel.followTheLight;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class AppturboUnlockTools {

	private MainActivity activity;
	
	/**
	 * Message table with one field per code tested in defineStringToShow; EN also serves as the
	 * fallback text.
	 */
	private String EN		=	"You have now the Pro version, thanks to App of the Day";
	private String USA		=	"You have now the Pro version, thanks to App of the Day";
	private String UK		=	"You have now the Pro version, thanks to App of the Day";
	private String DE		=	"Du hast jetzt die Pro-Version, dank App des Tages";
	private String BR		=	"Agora, você tem a versão “Pro” graças ao App do Dia";
	private String DK		=	"Du har nu pro-versionen, takket være Dagens App";
	private String FI		=	"Sinulla on nyt päivän sovelluksen ansiosta Pro-versio";
	private String FR		=	"Vous avez maintenant la version PRO, grâce à App du Jour";
	private String IT		=	"Adesso hai la versione PRO, grazie ad App del Giorno";
	private String JP		=	"本日のアプリで、PROバージョンが入手できます";
	private String KR		=	"당신은 ‘오늘의 앱’을 통해 프로 버전의 앱을 받으셨습니다.";
	private String NL		=	"Je hebt nu de Pro-versie, dankzij App van de Dag";
	private String NO		=	"Du har nå proffutgaven, takket være Dagens app";
	private String RU		=	"Благодаря Приложению дня теперь у вас есть полная версия";
	private String ES		=	"Ahora tienes la versión Pro, gracias a App del Día.";
	private String SE		=	"Nu har du Pro-versionen, tack vare Dagens App.";
	private String TH		=	"ในตอนนี้คุณมีเวอร์ชั่นโปรแล้ว ต้องขอขอบคุณ App of the Day";
	private String TK		=	"Şimdi Pro versiyonuna sahipsiniz, Günün Uygulaması sağ olsun.";
	
	private String language;
	private String stringToShow;
	
	public AppturboUnlockTools(MainActivity ctx){
		activity = ctx;
		// Captured only once; defineStringToShow compares this value, ignoring case, against each
		// code.
		language = Locale.getDefault().getDisplayLanguage();
	}

	/**
	 * Does nothing when no matching package is found; otherwise the ads are removed before the
	 * toast text is chosen and shown.
	 */
	public void tryToUnlock(){
		if (isAppturboUnlockable(activity)){
			activity.removeAd();
			defineStringToShow();
			Toast.makeText(activity, stringToShow, Toast.LENGTH_LONG).show();
		}
	}
	
	private boolean isAppturboUnlockable(Context ctx){
		boolean b = false;
		// Flag 0 asks for no extra package details, since only packageName is read; either of the
		// two names, in any letter case, is enough, and the loop stops at the first hit.
		List<PackageInfo> pkg = ctx.getPackageManager().getInstalledPackages(0);
		for(PackageInfo pi : pkg){
			if (pi.packageName.equalsIgnoreCase("com.appturbo.appturboCA2015") ||
					pi.packageName.equalsIgnoreCase("com.appturbo.appoftheday2015")){
				b = true;
				break;
			}
		}
		return b;
	}
	
	/**
	 * Starts from EN so that a language matching none of the codes still gets a message; each test
	 * below is independent, so a match replaces the default, e.g. a value of "de" yields DE.
	 */
	private void defineStringToShow(){
		stringToShow = EN;
		if (language.equalsIgnoreCase("EN")){
			stringToShow = EN;
		}
		if (language.equalsIgnoreCase("USA")){
			stringToShow = USA;
		}
		if (language.equalsIgnoreCase("UK")){
			stringToShow = UK;
		}
		if (language.equalsIgnoreCase("DE")){
			stringToShow = DE;
		}
		if (language.equalsIgnoreCase("BR")){
			stringToShow = BR;
		}
		if (language.equalsIgnoreCase("DK")){
			stringToShow = DK;
		}
		if (language.equalsIgnoreCase("FI")){
			stringToShow = FI;
		}
		if (language.equalsIgnoreCase("FR")){
			stringToShow = FR;
		}
		if (language.equalsIgnoreCase("IT")){
			stringToShow = IT;
		}
		if (language.equalsIgnoreCase("JP")){
			stringToShow = JP;
		}
		if (language.equalsIgnoreCase("KR")){
			stringToShow = KR;
		}
		if (language.equalsIgnoreCase("NL")){
			stringToShow = NL;
		}
		if (language.equalsIgnoreCase("NO")){
			stringToShow = NO;
		}
		if (language.equalsIgnoreCase("RU")){
			stringToShow = RU;
		}
		if (language.equalsIgnoreCase("ES")){
			stringToShow = ES;
		}
		if (language.equalsIgnoreCase("SE")){
			stringToShow = SE;
		}
		if (language.equalsIgnoreCase("TH")){
			stringToShow = TH;
		}
		if (language.equalsIgnoreCase("TK")){
			stringToShow = TK;
		}
	}
}
