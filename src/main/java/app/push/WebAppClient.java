/*
 * Builds the app's system notifications from push data, picks a random quote, and tells the
 * hosting WebView activity what to load, when Back should exit, and which URLs may open. A push
 * payload becomes a NotificationConfig, then an Intent wrapped in a PendingIntent that reopens
 * MainActivity with target_url. That activity later reads target_url back through hasTargetUrl and
 * buildLoadParams. URL decisions combine an http(s) scheme check, an exact host match for the
 * app's own site, and a prefix allow-list filled in the constructor. lastUrl and repeatCount carry
 * Back-press state between calls on the same instance.
 */
package app.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;

import app.util.Utils;

import br.com.lanvatra.activitys.MainActivity;

import app.notify.NotificationConfig;
import app.notify.NotificationResources;
import app.state.AppState;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

// integração do app com o webview: notificações, navegação e urls permitidas
public class WebAppClient {

	/**
	 * Compared against the current URL in handleBackPress; this class only reads it, so any other
	 * value must be assigned from outside.
	 */
	public String lastUrl 	= "";
	/**
	 * Counts consecutive Back presses whose cleaned URL equals lastUrl; handleBackPress resets it
	 * to 0 on a mismatch and after reaching 2.
	 */
	public int repeatCount 	= 0;

	/**
	 * Missing keys in data reach the config as null, except target_url, which falls back to
	 * "notifications" before going through Utils.toAppUrl. Any exception while building or posting
	 * is logged and swallowed, so a bad payload never reaches the caller.
	 */
	public void showNotification(Context context, Map<String, String> data){
		Map<String, String> extras = new HashMap<String, String>();

        extras.put("target_url", Utils.toAppUrl(data.containsKey("target_url") ? data.get("target_url") : "notifications"));

        NotificationConfig config = new NotificationConfig();
        config.setContext(context);
        config.setActivityClass(MainActivity.class);

        config.setTitle(data.get("title"));
        config.setBody(data.get("message"));
        config.setIconUrl(data.get("icon"));
        config.setRawId(data.get("not_id"));


        config.setExtras(extras);

        try {
            Intent intent = new Intent(config.getContext(), config.getActivityClass());
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of the task
            // instead of stacking a new one, so the extras arrive through the existing instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("idNotification", config.getId());

            // Every extra, including target_url, is copied onto the intent as a string so the
            // activity can read it back by the same key.
            Map<String, String> configExtras = config.getExtras();
            if (configExtras != null) {
                for (String key : configExtras.keySet()) {
                    intent.putExtra(key, config.getExtras().get(key));
                }
            }

            // The config id is used as both the request code and the notification id. A repeated
            // id replaces the earlier notification, and FLAG_UPDATE_CURRENT swaps in the new
            // extras instead of keeping the old ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(config.getContext(), config.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // baixa o ícone grande da notificação, se houver url
            Bitmap largeIcon = null;
            if (!Utils.isEmpty(config.getIconUrl())) {
                String iconUrl = config.getIconUrl();
                try {
                    // The download runs only when Utils.isOnline reports a connection. Any failure
                    // is swallowed, leaving largeIcon null so the bundled icon is used below.
                    if (Utils.isOnline(AppState.context)) {
                        URLConnection connection = new URL(iconUrl.replaceFirst("https", "http")).openConnection();
                        // Each timeout is 3000 ms, so a slow icon host can delay the notification
                        // by roughly 6 seconds at most before it falls back.
                        connection.setConnectTimeout(3000);
                        connection.setReadTimeout(3000);
                        // try-with-resources closes the stream even if decoding throws.
                        // decodeStream returns null for data it cannot decode, which also triggers
                        // the fallback.
                        try (InputStream iconStream = connection.getInputStream()) {
                            largeIcon = BitmapFactory.decodeStream(iconStream);
                        }
                    }
                } catch (Exception e) {}

                if (largeIcon != null) {
                    // Downloaded images come in any size, so they are scaled to the platform's
                    // large-icon width and height; the false argument turns off filtering.
                    Resources resources = config.getContext().getResources();
                    int height = (int) resources.getDimension(android.R.dimen.notification_large_icon_height);
                    largeIcon = Bitmap.createScaledBitmap(largeIcon,
                            (int) resources.getDimension(android.R.dimen.notification_large_icon_width), height, false);
                }
            }

            // Reached when there is no icon URL, when the device is offline, or when the download
            // or decode failed. The app icon resource then serves as both the small and the large
            // icon.
            if (largeIcon == null) {
                largeIcon = BitmapFactory.decodeResource(config.getContext().getResources(), NotificationResources.getIconResource());
            }

            // On Android O and later the channel id decides sound, vibration and importance, so a
            // channel with this id has to be registered for the notification to appear.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(config.getContext(), "channel_default");
            builder.setContentTitle(config.getTitle());
            builder.setContentText(config.getBody());
            builder.setSmallIcon(NotificationResources.getIconResource());
            builder.setLargeIcon(largeIcon);
            builder.setColor(NotificationResources.getBrandColor());
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);

            // BigTextStyle shows the whole body when the notification is expanded, rather than the
            // single truncated line that setContentText gives.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(config.getBody());
            builder.setStyle(style);

            // Before O there are no channels, so defaults and high priority are set here instead.
            // The color set here also replaces the brand color set a few lines above.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setColor(-15584170);
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            // notify is given the same id as the PendingIntent, so repeated payloads with the same
            // id update one notification instead of adding another.
            Notification notification = builder.build();
            ((NotificationManager) config.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(config.getId(), notification);
        } catch (Exception e) {
            Log.e("WebAppClient", "Unable to show notification", e);
        }

	}


 	/**
 	 * The array is rebuilt on every call. nextInt(quotes.length) returns 0 to length-1, so each
 	 * entry is equally likely.
 	 */
 	public String randomQuote(){
 		String [] quotes = new String[] {
	 		"Se a vida não ficar mais fácil, trate de ficar mais forte.",
	 		"Querido passado, obrigado por tudo que me ensinou... Querido futuro, pode vir!",
	 		"Esqueça. Sorria. Deixe ir.",
	 		"Dificuldades preparam pessoas comuns para destinos extraordinários.",
	 		"Eu ainda não cheguei lá, mas estou mais perto do que ontem.",
	 		"Superar não é escolha, é necessidade.",
	 		"Você é mais forte do que imagina. Acredite.",
	 		"Se você não está feliz com algo, mexa-se. Você não é uma árvore.",
	 		"Deixe que seus sonhos sejam maiores que seus medos.",
	 		"Aprenda a rir dos seus tropeços.",
	 		"As noites mais escuras produzem as estrelas mais brilhantes.",
	 		"Não deixe que o medo de cair te impeça de voar.",
	 		"Grandes batalhas só são dadas a grandes guerreiros.",
	 		"Se não houver vento, reme!",
	 		"Somos mais fortes do que parecemos e mais duros do que pensamos.",
	 		"Substitua o medo de perder pela vontade de ganhar!",
	 		"Por maior que seja, não há obstáculo que não possa ser superado.",
	 		"Acreditar em você já é metade do caminho.",
	 		"Independente das circunstâncias, não pare de sorrir!",
	 		"É com os tropeços que aprendemos a sair do chão.",
	 		"Aproveite: seu tempo é agora!",
	 		"Sem sacrifício não há vitória.",
	 		"O maior prazer da vida é fazer o que as pessoas dizem que você não é capaz.",
	 		"Se não puder se destacar pelo talento, vença pelo esforço.",
	 		"Grandes vitórias exigem grande dedicação.",
	 		"A vida é dura com quem faz corpo mole.",
	 		"Seguir em frente, sempre!",
	 		"Se o plano A não funcionar, lembre-se que o alfabeto tem diversas outras letras.",
	 		"Quem supera, vence.",
	 		"Vença os seus medos!",
	 		"O que não provoca minha morte faz com que eu fique mais forte.",
	 		"Não fique triste se te chamam de gordo, a gordura se perde com exercícios físicos, já a feiura da alma não.",
	 		"O mais importante nos exercícios físicos é a prática, como um banho que se toma todos os dias.",
	 		"Precisamos exercitar sempre a humildade para sermos o cavaleiro e não o cavalo.",
	 		"Se você quer algo que nunca teve, você precisa estar disposto a fazer algo que nunca fez.",
	 		"Se você é capaz de enviar uma mensagem de celular legível entre as séries, você provavelmente não está treinando pesado o suficiente.",
	 		"Um campeão é alguém que levanta quando os outros não conseguem.",
	 		"A rua para o fracasso é pavimentada com desculpas.",
	 		"Disciplina é fazer algo que você odeia, mas mesmo assim o faz como se estivesse adorando.",
	 		"A vida é muito mais do que apenas treinar, mas treinar é algo que adiciona mais em sua vida.",
	 		"Se você não gosta do que vê no espelho, que diferença faz o que a balança diz?",
	 		"Você pensa que treinar é perigoso, experimente ser fraco. Ser fraco é mais perigoso.",
	 		"Pratique esporte, mesmo que não competitivamente, pois é saudável e você faz boas amizades, que duram para o resto da vida.",
	 		"Se sua mente for forte, você poderá fazer praticamente tudo o que deseja.",
	 		"Sem dor não há melhora.",
	 		"No esporte, quem mais perde é quem não o pratica.",
	 		"Você não tem que ser grande para começar, mas você tem que começar para se tornar grande.",
	 		"Não faça exercício porque você odeia o seu corpo, faça-o porque você o ama.",
	 		"Você não poderá iniciar o próximo capítulo da sua vida se continuar relendo o último.",
	 		"Nunca é tarde demais para ser quem você poderia ter sido.",
	 		"Alguns desistem devido ao progresso ser lento, sem nunca compreender que progresso lento é ainda assim progresso.",
	 		"A preparação de hoje determina a realização de amanhã.",
	 		"A única razão pela qual você deve olhar para trás é para ver o quão longe você chegou.",
	 		"Quando você sentir vontade de desistir pense por que você começou.",
	 		"Um pequeno pensamento positivo pela manhã pode mudar todo o seu dia.",
	 		"Viva simples, sonhe grande, seja grato, dê amor, ria muito!",
	 		"O que você tem de diferente é o que você tem de mais bonito.",
	 		"Independente do que estiver sentindo, levante-se, vista-se e saia para brilhar.",
	 		"Quer um conselho? Valorize-se.",
	 		"Seja você mesmo, todos os outros já existem.",
	 		"Deixe o seu sorriso mudar o mundo, mas nunca deixe o mundo mudar o seu sorriso.",
	 		"Não importa o que você decidiu. O que importa é que isso te faça feliz.",
	 		"Ser especial não é chegar e arrasar, mas sim sair e deixar saudades.",
	 		"Beleza atrai atenção, personalidade atrai coração.",
	 		"Não desanime, muita coisa boa vai acontecer.",
	 		"Ria da vida, antes que ela ria de você.",
	 		"Seja você o grande amor da sua vida!  ",
			 "Não importa a cor do céu. Quem faz o dia bonito é você.",
	 		"Deixe pra trás o que não te leva pra frente.",
	 		"Se for pra desistir, desista de ser fraco.",
	 		"Insista, persista e nunca desista.",
	 		"Coisas boas levam tempo.",
	 		"A energia que você espalha é a mesma que você recebe!",
	 		"Seja hoje a razão do sorriso de alguém.",
	 		"Sem sacrifício não há vitória.",
	 		"Fazer o bem, faz bem.",
	 		"Seja solidário, doe sangue!",
	 		"Quem quer, arruma um jeito. Quem não quer, arruma uma desculpa.",
	 		"Corra o risco. Se der certo, felicidade. Se não, sabedoria.",
	 		"Seja a mudança que você quer ver no mundo.",
	 		"Há mais pessoas que desistem do que pessoas que fracassam.",
	 		"Se você acreditar que uma coisa é impossível, você a tornará impossível.",
	 		"O sábio nunca diz tudo o que pensa, mas pensa sempre tudo o que diz.",
	 		"Toda conquista começa com a decisão de tentar.",
	 		"O importante não é vencer todos os dias, mas lutar sempre.",
	 		"Aquele que não luta para ter o futuro que quer deve aceitar o futuro que vier.",
	 		"Você não é derrotado quando perde. Você é derrotado quando desiste.",
	 		"Arrisque, tente, permita-se, mostre para si mesmo do que é capaz.",
	 		"As melhores coisas acontecem para quem levanta e faz!",
	 		"Seja seu foco. Faça as coisas por você, não pelos outros.",
	 		"Persista! Se tudo fosse fácil, qualquer um conseguiria.",
	 		"Receita para realizar sonhos: comece onde você está, use o que você tem e faça o que você pode!",
	 		"Erros são provas de que você está tentando. Não desista.",
	 		"Todos os dias faça algo que o deixe mais próximo de um futuro melhor.",
	 		"Não existe triunfo sem perda, não há vitória sem sofrimento, não há liberdade sem sacrifício.",
	 		"Faça do 'é impossível' a sua maior motivação.",
	 		"Existe um mundo mágico fora da sua zona de conforto.",
	 		"Acredite no seu potencial!",
	 		"Não se envergonhe de seus fracassos. Aprenda com eles e comece de novo.",
	 		"O para sempre é composto de agoras.",
	 		"Nunca é perda de tempo se você conseguiu aprender algo.",
	 		"Pare de ter medo do que poderia dar errado e pense no que poderia dar certo.",
	 		"Nunca saberemos o quão forte somos até que ser forte seja a única escolha.",
	 		"Nenhum obstáculo será grande, se a sua vontade de vencer for maior.",
	 		"Enquanto houver vontade de lutar haverá esperança de vencer.",
	 		"Faça o que é certo, não o que é fácil.",
	 		"Se você quer ter algo que nunca teve, faça algo que nunca fez.",
	 		"O sacrifício é o intervalo entre o seu objetivo e a sua glória.",
	 		"Quanto mais você trabalha, mais sorte você tem.",
	 		"O suor é a chave para transformar os seus sonhos em realidade.",
	 		"A melhor maneira de ter uma boa ideia é ter muitas.",
	 		"Comida gordurosa é romântica... Vai direto pro coração.",
	 		"Se eu não mudar o que faço hoje, todos os amanhãs serão iguais a ontem.",
	 		"Seja humilde para admitir seus erros, inteligente para aprender com eles e maduro para corrigi-los.",
	 		"Colecione momentos, não coisas.",
	 		"Aprenda coisas novas! Nem o seu celular vive sem se atualizar.",
	 		"A vida é como andar de bicicleta. Para ter equilíbrio você tem que se manter em movimento.",
	 		"Seja um incentivador. O mundo já tem críticos demais.",
	 		"Felicidade é encontrar a saída e querer ficar.",
	 		"É bom ser importante, mas é mais importante ser bom.",
	 		"Você nunca sabe que resultados virão da sua ação. Mas se você não fizer nada, não existirão resultados.",
	 		"As flores de amanhã nascem das sementes de hoje.",
	 		"O sonho inspira, mas é a ação que realiza!",
	 		"Se você esperar estar pronto, vai esperar para sempre.",
	 		"Se a vida se tornar uma barra, coloque as anilhas, apoie nas costas e agacha.",
	 		"O amor não é aquilo que você passa a vida inteira tentando definir. O nome disso é abdômen. Amor é outra coisa!",
	 		"Quem acha que “eu te amo!” é a melhor coisa de ouvir, nunca ouviu: “como você emagreceu!”",
	 		"E que todas as dores virem músculos!",
	 		"Quando deixar suas desculpas, encontrará seus resultados.",
	 		"Buscando por um mundo onde as pessoas torrem as minhas calorias e não a minha paciência.",
	 		"Se você tem tempo para ficar nas redes sociais, tem tempo pra ir à academia, na vida tudo é questão de prioridades.",
	 		"Dor é o sedentarismo deixando seu corpo.",
	 		"Malhar pode ser chato no começo, mas depois que arranja amigos na academia tudo fica divertido.",
	 		"Só vemos os obstáculos como coisas assustadoras quando desviamos o olhar do nosso objetivo.",
	 		"O peso mais difícil é levantar da cama.",
	 		"A força de vontade deve ser mais forte que sua habilidade.",
	 		"Sofra a dor da disciplina e não a dor do arrependimento.",
	 		"Não existe força maior do que a força de uma pessoa determinada.",
	 		"Não perca tempo mentalizando o tamanho da escada, suba o primeiro degrau.",
	 		"A estrada para o sucesso está sempre em construção.",
	 		"Não deixe a fraqueza de um momento destruir o sonho de uma vida.",
	 		"Louco é a palavra que os fracos usam para justificar a disciplina dos fortes.",
	 		"Falhar é a oportunidade para recomeçar com maior determinação.",
	 		"Nenhum exercício será difícil se sua vontade de crescer for maior.",
	 		"Mais importante que a vontade de vencer é a coragem de começar.",
	 		"Se você encontrar um caminho sem obstáculos, ele provavelmente não leva a lugar nenhum.",
	 		"O limite é uma fronteira criada só pela mente.",
	 		"A vida já possui muitos obstáculos, não deixe que você se torne mais um.",
	 		"Lágrimas lhe trarão simpatia. Suor lhe trará resultados."
	 	};

 		// A new Random is created on each call instead of being kept in a field; nothing else in
 		// this class uses it.
 		Random ran 	= new Random();
 		int index 	= ran.nextInt(quotes.length);

 		// The chosen text is returned wrapped in literal double quotes, e.g. Coisas boas levam
 		// tempo. becomes "Coisas boas levam tempo." with the quote marks included.
 		return "\"" + quotes[index] + "\"";
 	}


	// prefixos de urls permitidas
	public WebAppClient(){
	    // The allowedUrls field is declared further down, but field initializers run before the
	    // constructor body, so the list already exists here. These entries are prefixes checked by
	    // isAllowedUrl, not full URLs.
	    allowedUrls.add("https://pagseguro.uol.com.br");
	    allowedUrls.add("https://ws.pagseguro.uol.com.br");
	    allowedUrls.add("https://stc.pagseguro.uol.com.br");
	    allowedUrls.add("https://sandbox.pagseguro.uol.com.br");
	    allowedUrls.add("https://ws.sandbox.pagseguro.uol.com.br");
	    allowedUrls.add("https://stc.sandbox.pagseguro.uol.com.br");
	    allowedUrls.add("https://www.facebook.com/dialog/oauth");
	}

	/**
	 * Builds an opaque color from red 107, green 15, blue 206, with alpha fixed at 255 by
	 * Color.rgb.
	 */
	public int getColor(){
		return Color.rgb(107, 15, 206);
	}

	/**
	 * Assumes the intent has extras, as confirmed by hasTargetUrl; if getExtras() is null this
	 * call throws. The returned map holds either "return"=true, or a "url" and "message" pair for
	 * the caller to load itself.
	 */
	public Map<String, Object> buildLoadParams(WebView webView, Intent intent, boolean onRestart, Object obj){
		Map<String, Object> params = new HashMap<String, Object>();
		// Read before removal, so a null here means the key was missing or its value was null.
		// isLoadableUrl then rejects it.
		String targetUrl = intent.getExtras().getString("target_url");

		 //clear value after use
		 intent.removeExtra("target_url");

		 // só abre urls do app ou da lista de urls permitidas
		 if(!isLoadableUrl(targetUrl)){
			 params.put("return", true);
			 return params;
		 }

		 // com onRestart devolve a url e a mensagem de carregamento; senão carrega a url direto
	 	if(onRestart){
	     	params.put("url", targetUrl);
	     	params.put("message", "Carregando...");

	 	}else{
			 webView.loadUrl(targetUrl);
			 params.put("return", true);
		 }

		 return params;
	}

	/**
	 * Accepts only http or https, matched without regard to case, so schemes like javascript:,
	 * intent: or file: are refused even when the host would match.
	 */
	private boolean isLoadableUrl(String url){
		if(url == null){
			return false;
		}

		// Uri.parse does not reject malformed text; a string with no scheme, such as
		// "notifications", yields a null scheme and is refused by the next check.
		String scheme = Uri.parse(url).getScheme();
		if(scheme == null || !(scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http"))){
			return false;
		}

		return isAppHost(url) || isAllowedUrl(url);
	}

	// passa o token gerado pelo google para a página
	public void registerDevice(WebView webView, String token){
		// The token is spliced between single quotes into a javascript: URL, so the page must
		// define onRegisterAndroidDeviceInGCM for the call to do anything.
		webView.loadUrl("javascript:onRegisterAndroidDeviceInGCM('" + token + "')");

		// Set right after the call is queued; this method does not learn whether the page handled
		// the token.
		AppState.tokenPending = true;
	}

	// retorna true pra dizer que sai do App ou retorna false para aplicação
	public boolean handleBackPress(Activity context, WebView webView, Object obj){
		// A Back press either moves the WebView one step back or, on the second repeat of the same
		// cleaned URL, returns true so the caller closes the app.
		String currentUrl = webView.getUrl();

		// Normalizes a null URL to "" so the replaceAll below cannot throw on null.
		if(webView.getUrl() == null || webView.getUrl().isEmpty()) {
				currentUrl = "";
		}

		//verify if the url repeats
		if(this.lastUrl.equals(currentUrl.replaceAll("(_k=.*)",""))){
			this.repeatCount++;

		}else{
			this.repeatCount = 0;
		}

		// if the url repeats 2 times, close the app
		if(this.repeatCount >= 2){
			this.repeatCount = 0;

			return true;

		}else if(webView.canGoBack()){
			webView.goBack();
		}

		return false;
	}

	// verifica se está numa página de sessão (ou sem url)
	public boolean isSessionPage(Activity context, WebView webView, String url, Object obj){
	 	// A missing WebView or URL also counts as a session page, so callers treat "nothing loaded
	 	// yet" the same way. Only the WebView's current URL is checked, for the fragment path
	 	// "/#/session/".
	 	return webView == null || webView.getUrl() == null || webView.getUrl().contains("/#/session/");
	}


	// verifica se a intent traz uma url de destino
	public boolean hasTargetUrl(Intent intent, Object obj){
		// Checks for the key only; a key holding a null value still returns true, and
		// buildLoadParams then refuses that null URL.
		return intent.getExtras() != null && intent.getExtras().containsKey("target_url");
	}

	// abre o menu
	public boolean onMenuClicked(Menu menu, Activity context, WebView webView, Object obj){
		// Delegates the menu to the page's onClickMenuButton function. Returning false leaves the
		// native options menu unhandled here.
		webView.loadUrl("javascript:onClickMenuButton()");

		return false;
	}

	/**
	 * Filled by the constructor. Because the list is public and mutable, entries added from
	 * outside take part in isAllowedUrl as well.
	 */
	public List<String> allowedUrls = new ArrayList<String>();

	public boolean isAllowedUrl(String url){
		// Utils.isEmpty is checked before startsWith and Uri.parse, so the checks below never see
		// a null or empty URL.
		if(Utils.isEmpty(url)){
			return false;
		}

		// o prefixo só vale inteiro: depois dele vem o fim da url, o caminho, a query ou o fragmento
		for(String allowed : allowedUrls){
		    if(url.startsWith(allowed) && (url.length() == allowed.length() || "/?#".indexOf(url.charAt(allowed.length())) >= 0)){
		        return true;
            }
        }

        // páginas de login do Facebook
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Matches the bare facebook.com host or any subdomain, such as m.facebook.com. Suffix
        // matching on ".facebook.com" keeps hosts like notfacebook.com out.
        if(host != null && (host.equals("facebook.com") || host.endsWith(".facebook.com"))){
		    String path = uri.getPath();
		    // Only paths containing "login" or "dialog/oauth" pass; any other page on those hosts
		    // returns false, not the allow-list result.
		    return path != null && (path.contains("login") || path.contains("dialog/oauth"));
        }

		return false;
	}

    public boolean isExitUrl(Activity context, WebView webView, String url, Object obj){
	    if(url == null){
	        return false;
        }

        // An exact string comparison, so a trailing slash, an extra parameter, "http" or a
        // different letter case makes it false.
        return url.equals("https://web.fitcoach.example/?appExit=true");
    }

	public boolean isAppHost(String url){
        if(url == null){
            return false;
        }

        Uri parsedUri 	= Uri.parse(url);
        String host		=  parsedUri.getHost();

        if(host == null){
            return false;
        }

        // The constant is written as a full URL and reduced to its host on every call by stripping
        // the scheme prefixes.
        String appHost = "https://web.fitcoach.example";
        return host.equals(appHost.replace("http://", "").replace("https://", ""));
    }
}
